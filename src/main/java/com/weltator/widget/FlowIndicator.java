/*
 * Draws count dots of a fixed radius and spacing in one centred row, the one at selection in
 * opaque white and the others in half-transparent white. setCount changes the needed width, so it
 * requests a new layout as well as a redraw; setSeletion only redraws. onMeasure and onDraw
 * compute the same row width.
 */
package com.weltator.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.weltator.util.AppUtil;

/**
 * Row of page dots under the banner; the selected page's dot is drawn opaque, the others faded.
 */
public class FlowIndicator extends View {

    private int count;
    private int selection;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int radius = AppUtil.dip2px(3);
    private final int space = AppUtil.dip2px(8);

    public FlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        this.count = count;
        requestLayout();
        invalidate();
    }

    /**
     * Marks the dot of the given page.
     */
    public void setSeletion(int index) {
        this.selection = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Max keeps the gap count at zero when count is 0, so the width is then the padding alone
        // instead of minus one gap.
        int width = count * radius * 2 + Math.max(count - 1, 0) * space + getPaddingLeft() + getPaddingRight();
        int height = radius * 2 + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int total = count * radius * 2 + Math.max(count - 1, 0) * space;
        // Worked example with radius 6 and space 16 px: five dots span 5 * 12 + 4 * 16 = 124 px,
        // so in a 300 px view the first centre is at (300 - 124) / 2 + 6 = 94 and each next one is
        // 28 px further.
        float x = (getWidth() - total) / 2f + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // A selection outside 0 to count - 1 matches no dot, so all dots are then drawn faded.
            paint.setColor(i == selection ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(x, y, radius, paint);
            x += radius * 2 + space;
        }
    }
}
