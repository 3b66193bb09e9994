/*
 * Stacks two children in a FrameLayout: a center-cropped image filling the view, and on top of it
 * a 20 dp red oval badge holding a white cross, pinned to the top-right corner. The badge starts
 * hidden; setDelEnabled toggles it, for example when the caller enters an edit mode. Image setters
 * pass straight through to the inner ImageView. A tap on the badge goes to the OnDelClickListener
 * with this whole view, so the caller can find which tile to remove among several.
 */
package com.weltator.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltator.util.AppUtil;

/**
 * Image tile with a round delete badge in its top-right corner. The badge is hidden until
 * setDelEnabled(true); a tap on it reports this view to the OnDelClickListener.
 */
public class DelImageView extends FrameLayout {

    private ImageView image;
    private TextView delBadge;
    private OnDelClickListener onDelClickListener;

    public DelImageView(Context context) {
        super(context);
        initView();
    }

    public DelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added first so it is drawn beneath the badge, which is added later.
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int size = AppUtil.dip2px(20);
        delBadge = new TextView(getContext());
        delBadge.setText("×");
        delBadge.setTextColor(Color.WHITE);
        delBadge.setTextSize(14);
        delBadge.setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(Color.RED);
        delBadge.setBackgroundDrawable(bg);
        // GONE rather than INVISIBLE, so the hidden badge takes no layout space and gets no taps.
        delBadge.setVisibility(GONE);
        delBadge.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDelClickListener != null) {
                    // Passes the outer DelImageView, not the badge, so the listener can match it
                    // against the tiles it added.
                    onDelClickListener.onDelClick(DelImageView.this);
                }
            }
        });
        // Fixed size with TOP | RIGHT gravity keeps the badge a circle in the corner whatever size
        // the tile has.
        addView(delBadge, new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
    }

    public void setImageResource(int resId) {
        image.setImageResource(resId);
    }

    public void setImageBitmap(Bitmap bitmap) {
        image.setImageBitmap(bitmap);
    }

    /**
     * Shows or hides the delete badge.
     */
    public void setDelEnabled(boolean enabled) {
        delBadge.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setOnDelClickListener(OnDelClickListener onDelClickListener) {
        this.onDelClickListener = onDelClickListener;
    }

    public interface OnDelClickListener {
        /**
         * @param v the DelImageView whose badge was tapped
         */
        void onDelClick(View v);
    }
}
