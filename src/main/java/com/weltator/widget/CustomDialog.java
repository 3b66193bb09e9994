/*
 * Builds its whole layout in code in initView: a padded message, a one-dp divider, then two
 * equal-width buttons split by a vertical divider, in a window sized to 80% of the screen's
 * shorter side. Both buttons share this dialog as their click listener. onClick first dismisses
 * the dialog if canHide is set, then tells the OnDialogButtonClickListener which button was
 * pressed. setCanHide ties that same flag to Back and to touches outside, so one switch controls
 * every way the user could close it.
 */
package com.weltator.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltator.R;
import com.weltator.util.AppUtil;

/**
 * Two-button confirm dialog built in code: a message above a left and a right button. Like
 * ListDialog it is 80% of the shorter screen side wide.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

    private TextView tvMessage;
    private TextView btnLeft;
    private TextView btnRight;
    /**
     * Read by onClick; setCanHide keeps it in step with the cancelable and cancel-on-outside-touch
     * settings.
     */
    private boolean canHide = true;
    private OnDialogButtonClickListener onDialogButtonClickListener;

    public CustomDialog(Context context) {
        super(context, R.style.alert_dialog);
        initView();
    }

    private void initView() {
        Context ctx = getContext();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int width = AppUtil.getScreenWidth();
        int height = AppUtil.getScreenHeight();
        // Uses the shorter side so the width is the same in portrait and landscape: on a 1080 x
        // 1920 screen 1080 * 0.8 gives 864 px, and on 1920 x 1080 the height 1080 gives the same
        // 864.
        if (width > height) {
            params.width = (int) (height * 0.8);
        } else {
            params.width = (int) (width * 0.8);
        }
        window.setAttributes(params);

        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundResource(R.drawable.bg_list_dialog);

        tvMessage = new TextView(ctx);
        int padding = AppUtil.dip2px(20);
        tvMessage.setPadding(padding, padding, padding, padding);
        tvMessage.setGravity(Gravity.CENTER);
        tvMessage.setTextSize(16);
        tvMessage.setTextColor(ctx.getResources().getColor(R.color.main_text));
        root.addView(tvMessage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        root.addView(newDivider(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtil.dip2px(1)));

        LinearLayout buttons = new LinearLayout(ctx);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Default labels come from the rc_dialog_cancel and rc_dialog_ok strings; setLeftText and
        // setRightText replace them.
        btnLeft = newButton(ctx.getString(R.string.rc_dialog_cancel));
        btnRight = newButton(ctx.getString(R.string.rc_dialog_ok));
        btnRight.setTextColor(ctx.getResources().getColor(R.color.main_blue));
        // Width 0 with weight 1 on both buttons splits the row's width evenly between them,
        // leaving out the 1 dp divider.
        buttons.addView(btnLeft, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(newDivider(), new LinearLayout.LayoutParams(AppUtil.dip2px(1),
                ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(btnRight, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The content's width matches the window width computed above, so the message and button
        // row fill the dialog.
        setContentView(root, new ViewGroup.LayoutParams(params.width, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Applies the default to the cancelable and outside-touch flags too, which setting the
        // field alone would not.
        setCanHide(true);
    }

    private View newDivider() {
        View view = new View(getContext());
        view.setBackgroundColor(getContext().getResources().getColor(R.color.divider_color));
        return view;
    }

    private TextView newButton(String text) {
        TextView tv = new TextView(getContext());
        int padding = AppUtil.dip2px(12);
        tv.setPadding(padding, padding, padding, padding);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(16);
        tv.setTextColor(getContext().getResources().getColor(R.color.main_text));
        tv.setBackgroundResource(R.drawable.list_item_selector);
        tv.setText(text);
        tv.setOnClickListener(this);
        return tv;
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    public void setLeftText(String text) {
        btnLeft.setText(text);
    }

    public void setRightText(String text) {
        btnRight.setText(text);
    }

    /**
     * false keeps the dialog up on Back, on a touch outside and on a button click (forced update):
     * only the caller's hide() or dismiss() closes it then.
     */
    public void setCanHide(boolean canHide) {
        this.canHide = canHide;
        setCancelable(canHide);
        setCanceledOnTouchOutside(canHide);
    }

    public void setOnDialogButtonClickListener(OnDialogButtonClickListener onDialogButtonClickListener) {
        this.onDialogButtonClickListener = onDialogButtonClickListener;
    }

    @Override
    public void onClick(View v) {
        // Dismisses before calling back, so a listener that shows another dialog or closes the
        // screen runs after this one is gone; with canHide false the dialog stays up and the
        // listener still runs.
        if (canHide) {
            dismiss();
        }
        if (onDialogButtonClickListener == null) {
            return;
        }
        // Only the two buttons register this listener, so any view that is not btnLeft is
        // btnRight.
        if (v == btnLeft) {
            onDialogButtonClickListener.onLeftButtonClick(v);
        } else {
            onDialogButtonClickListener.onRightButtonClick(v);
        }
    }

    public interface OnDialogButtonClickListener {
        void onLeftButtonClick(View v);

        void onRightButtonClick(View v);
    }
}
