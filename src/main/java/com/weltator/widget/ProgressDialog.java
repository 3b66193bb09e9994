/*
 * Shows the inflated progress layout in a transparent-styled dialog whose window is a square sized
 * from the shorter screen side.
 */
package com.weltator.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.weltator.R;
import com.weltator.util.AppUtil;

public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context) {
        super(context, R.style.alert_dialog_transparent);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_progress, null);
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int width = AppUtil.getScreenWidth();
        int height = AppUtil.getScreenHeight();
        // Width is 30% of the shorter side and height copies it, e.g. a 1080x1920 screen gives a
        // 324x324 window.
        if (width > height) {
            params.width = (int) (height * 0.3);
        } else {
            params.width = (int) (width * 0.3);
        }
        params.height = params.width;
        window.setAttributes(params);
    }
}
