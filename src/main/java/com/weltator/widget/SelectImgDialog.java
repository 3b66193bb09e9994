/*
 * Presents a full-width sheet of three buttons anchored to the screen bottom, inflated from a
 * layout and bound through xUtils annotations. Each button first dismisses the dialog and then, if
 * a listener was set through setOnDialogButtonClickListener, calls the listener method matching
 * the button's id. Touching outside also closes the dialog, but that path does not go through
 * OnClick.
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
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 屏幕底部显示 选择照片和相机
 */
public class SelectImgDialog extends Dialog {

    private OnImgDialogButtonClickListener onImgDialogButtonClickListener;

    @ViewInject(R.id.select_picture)
    private TextView picture;

    @ViewInject(R.id.select_img)
    private TextView img;

    @ViewInject(R.id.select_cancle)
    private TextView cancle;

    public SelectImgDialog(Context context) {
        super(context, R.style.alert_dialog);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_select_img, null);
        setContentView(view);
        // Fills the @ViewInject fields and wires the @OnClick method from the inflated view; it
        // must follow inflation, and the fields stay null until it runs.
        ViewUtils.inject(this, view);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int width = AppUtil.getScreenWidth();
        int height = AppUtil.getScreenHeight();
        // The window spans the full screen width in either orientation; height keeps the window's
        // current value.
        if (width > height) {
            params.width = width;
        } else {
            params.width = width;
        }
        window.setAttributes(params);
        setCanceledOnTouchOutside(true);
        window.setGravity(Gravity.BOTTOM);
    }

    @OnClick({R.id.select_picture, R.id.select_img, R.id.select_cancle})
    private void OnClick(View v) {
        dismiss();
        if (onImgDialogButtonClickListener != null) {
            switch (v.getId()) {
                case R.id.select_picture:
                    onImgDialogButtonClickListener.onPicButtonClick(v);
                    break;
                case R.id.select_img:
                    onImgDialogButtonClickListener.onImgButtonClick(v);
                    break;
                case R.id.select_cancle:
                    onImgDialogButtonClickListener.onCancleButtonClick(v);
                    break;
            }
        }
    }

    public void setOnDialogButtonClickListener(OnImgDialogButtonClickListener onDialogButtonClickListener) {
        this.onImgDialogButtonClickListener = onDialogButtonClickListener;
    }

    public interface OnImgDialogButtonClickListener {
        public void onPicButtonClick(View v);

        public void onImgButtonClick(View v);

        public void onCancleButtonClick(View v);
    }
}
