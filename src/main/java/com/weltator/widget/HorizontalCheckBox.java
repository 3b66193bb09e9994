/*
 * Builds a tappable settings row in code. The view is a vertical layout holding a horizontal row,
 * made of a title that fills the width and a check image, and under it a one-pixel divider
 * indented by the same padding as the row. The view is its own click listener, so a tap flips the
 * flag through setChecked. setChecked swaps the image and calls the listener only when the state
 * really changes. Callers set the title, the listener and the divider visibility after
 * construction, and the state starts unchecked.
 */
package com.weltator.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltator.R;
import com.weltator.util.AppUtil;

/**
 * Row with a title on the left and a check mark on the right, over a divider line. A tap toggles
 * the state and notifies the listener.
 */
public class HorizontalCheckBox extends LinearLayout implements View.OnClickListener {

    private TextView tvTitle;
    private ImageView ivCheck;
    private View divider;
    /**
     * Starts false, which matches the normal check image set in initView; setChecked compares
     * against it before doing anything.
     */
    private boolean checked;
    private OnCheckedChangeListener onCheckedChangeListener;

    public HorizontalCheckBox(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.list_item_selector);

        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // One padding value, converted from dp, is used for all four sides of the row and for the
        // divider's left margin, so the line starts where the title text starts.
        int padding = AppUtil.dip2px(15);
        row.setPadding(padding, padding, padding, padding);

        tvTitle = new TextView(getContext());
        tvTitle.setTextSize(16);
        tvTitle.setTextColor(getResources().getColor(R.color.main_text));
        // Zero width with weight 1 gives the title all the width the check image leaves, which
        // pushes the image to the right edge.
        row.addView(tvTitle, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        ivCheck = new ImageView(getContext());
        ivCheck.setImageResource(R.drawable.checkbox_normal);
        row.addView(ivCheck, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        divider = new View(getContext());
        divider.setBackgroundColor(getResources().getColor(R.color.divider_color));
        LayoutParams dp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        dp.leftMargin = padding;
        addView(divider, dp);

        setOnClickListener(this);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Sets the state and, when it changes, notifies the listener.
     */
    public void setChecked(boolean checked) {
        // An unchanged value returns early, so calling setChecked(true) twice neither reloads the
        // image nor fires the listener a second time.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        ivCheck.setImageResource(checked ? R.drawable.checkbox_selected : R.drawable.checkbox_normal);
        // The listener is optional, and it fires for calls from code as well as for taps.
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    public void hideDivider() {
        divider.setVisibility(GONE);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    public void onClick(View v) {
        setChecked(!checked);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(HorizontalCheckBox view, boolean isChecked);
    }
}
