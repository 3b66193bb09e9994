/*
 * Shows a message in a dialog inflated from the tips layout, 80% of the shorter screen side wide;
 * setMessage centers the text and sets it.
 */
package com.weltator.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.weltator.R;
import com.weltator.util.AppUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class TipsDialog extends Dialog {

    @ViewInject(R.id.toast_tips)
    public TextView tips;

    public TipsDialog(Context context) {
        super(context, R.style.alert_dialog);
        initView();
    }

    public void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.toast_tips, null);
        setContentView(view);
        // Binds tips from the inflated view; setMessage relies on this having run, which the
        // constructor ensures.
        ViewUtils.inject(this, view);
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int width = AppUtil.getScreenWidth();
        int height = AppUtil.getScreenHeight();
        if (width > height) {
            params.width = (int) (height * 0.8);
        } else {
            params.width = (int) (width * 0.8);
        }
        window.setAttributes(params);
    }

    /**
     * Sets center gravity on each call, so the text ends up centered regardless of the layout's
     * own setting.
     */
    public void setMessage(String msg) {
        tips.setGravity(Gravity.CENTER);
        tips.setText(msg);
    }
}
