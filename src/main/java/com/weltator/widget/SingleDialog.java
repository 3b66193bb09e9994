/*
 * Wraps caller-supplied content in a dialog with one confirm button, using a layout that holds a
 * content frame and the button, both bound by xUtils. Callers add their view with setContent and
 * may relabel the button. Pressing it dismisses the dialog and then notifies the optional
 * listener.
 */
package com.weltator.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.weltator.R;
import com.weltator.util.AppUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class SingleDialog extends Dialog {

    private OnSingleDialogButtonClickListener onSingleDialogButtonClickListener;

    @ViewInject(R.id.fr_dialog_content)
    private FrameLayout mContent;

    @ViewInject(R.id.btn_dialog_ok)
    private Button mButton;

    public SingleDialog(Context context) {
        super(context, R.style.alert_dialog);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_single_dialog, null);
        setContentView(view);
        ViewUtils.inject(this, view);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int width = AppUtil.getScreenWidth();
        int height = AppUtil.getScreenHeight();
        // Width is 80% of the shorter screen side, e.g. 720 for a 900-pixel-wide portrait screen;
        // height is left as the window has it.
        if (width > height) {
            params.width = (int) (height * 0.8);
        } else {
            params.width = (int) (width * 0.8);
        }
        window.setAttributes(params);
    }

    /**
     * Adds to the frame rather than replacing, so a second call places another view on top of the
     * first.
     */
    public void setContent(View contentView) {
        mContent.addView(contentView);
    }

    public void setButtonText(String str) {
        mButton.setText(str);
    }

    @OnClick({R.id.btn_dialog_ok})
    private void OnClick(View v) {
        // Dismisses even when no listener is set.
        dismiss();
        if (onSingleDialogButtonClickListener != null) {
            onSingleDialogButtonClickListener.onSingleButtonClick(v);
        }
    }

    public void setOnSingleDialogButtonClickListener(OnSingleDialogButtonClickListener onSingleDialogButtonClickListener) {
        this.onSingleDialogButtonClickListener = onSingleDialogButtonClickListener;
    }

    public interface OnSingleDialogButtonClickListener {
        public void onSingleButtonClick(View v);
    }
}
