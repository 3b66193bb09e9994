/*
 * Builds a vertical list dialog at runtime from an array of strings, with one clickable TextView
 * per string and thin dividers between them. The constructor fixes the window width, and that
 * width is reused for every row and divider. setItems must therefore be called after construction
 * and before show for anything to appear. A click on a row dismisses the dialog and reports the
 * row's text and index to the listener set with setOnItemClickListener.
 */
package com.weltator.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltator.R;
import com.weltator.util.AppUtil;

public class ListDialog extends Dialog implements View.OnClickListener {

    private LinearLayout rootView;
    /**
     * Window width in pixels, stored once in initView; rows, dividers and the content view all use
     * it so they fill the window exactly.
     */
    private int item_width;
    private OnItemClickListener onItemClickListener;

    public ListDialog(Context context) {
        super(context, R.style.alert_dialog);
        initView();
    }

    private void initView() {
        rootView = new LinearLayout(getContext());
        rootView.setBackgroundResource(R.drawable.bg_list_dialog);
        rootView.setOrientation(LinearLayout.VERTICAL);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int width = AppUtil.getScreenWidth();
        int height = AppUtil.getScreenHeight();
        // Uses 80% of the shorter screen side so the width is the same in both orientations, e.g.
        // 1080x1920 and 1920x1080 both give (int)(1080*0.8) = 864.
        if (width > height) {
            params.width = (int) (height * 0.8);
        } else {
            params.width = (int) (width * 0.8);
        }
        item_width = params.width;
        window.setAttributes(params);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Appends rows to the existing root, so a second call adds after the first set; an empty array
     * adds nothing and shows an empty root.
     */
    public void setItems(String[] items) {
        for (int i = 0; i < items.length; i++) {
            TextView tv = getTextView(items[i], i);
            // The position-specific background replaces the selector set in getTextView; e.g.
            // three items get top, middle, bottom, each followed by a divider except the last,
            // while a single item gets the normal background.
            if (items.length == 1) {// 只有一个 item
                tv.setBackgroundResource(R.drawable.btn_bg_pop_normal);
            } else {
                if (i == 0) {// 第一个 item
                    tv.setBackgroundResource(R.drawable.btn_bg_pop_top);
                } else if (i == items.length - 1) {// 最后一个 item
                    tv.setBackgroundResource(R.drawable.btn_bg_pop_bottom);
                } else {
                    tv.setBackgroundResource(R.drawable.btn_bg_pop_middle);
                }
            }
            rootView.addView(tv);
            if (i < items.length - 1) {// 最后一个item下面没有分割线
                rootView.addView(getDivider());
            }
        }
        setContentView(rootView, new ViewGroup.LayoutParams(item_width, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private View getDivider() {
        View view = new View(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(item_width, AppUtil.dip2px(1));
        view.setLayoutParams(params);
        view.setBackgroundColor(getContext().getResources().getColor(R.color.divider_color));
        return view;
    }

    private TextView getTextView(String item, int position) {
        TextView tv = new TextView(getContext());
        int top_bottom = AppUtil.dip2px(15);
        int left_right = AppUtil.dip2px(10);
        tv.setPadding(left_right, top_bottom, left_right, top_bottom);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(item_width, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(params);
        tv.setTextSize(18);
        tv.setText(item);
        tv.setTextColor(getContext().getResources().getColor(R.color.main_text));
        tv.setBackgroundResource(R.drawable.list_item_selector);
        // The index is stored as an Integer tag and unboxed in onClick to report the position.
        tv.setTag(position);
        tv.setOnClickListener(this);
        return tv;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        // Dismisses before calling back, so the dialog closes even when no listener is set.
        dismiss();
        if (onItemClickListener != null) {
            TextView tv = (TextView) v;
            int position = (int) v.getTag();
            onItemClickListener.onItemClick(tv.getText().toString(), position);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(String item, int position);
    }

}
