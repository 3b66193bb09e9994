/*
 * Lays out children of a RadioGroup left to right in wrapped rows, with 15dp horizontal and 10dp
 * vertical gaps. onMeasure and onLayout repeat the same row arithmetic, so a change to spacing or
 * wrapping must be made in both. When show-all is off, both passes stop at the third row and set
 * the have-more flag, which callers read with getHaveMore and can reset with setHaveMore. A
 * DrawListener is notified after each layout pass.
 */
package com.weltator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import com.weltator.util.AppUtil;

public class ContactTagGroup extends RadioGroup {

    /**
     * Set to true by either pass when a child would start a third row in collapsed mode; the view
     * itself never clears it.
     */
    private boolean bHaveMore;
	/**
	 * When true, every child is measured and laid out with no row limit.
	 */
	private boolean bIsShowAllView;
	private DrawListener rowsListener;

	public ContactTagGroup(Context context) {
        super(context);
    }

    public ContactTagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Wraps children into rows; unless all rows are shown, stops after two rows and flags that more remain.
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int childCount = getChildCount();
        int x = 0;
        int y = 0;
        int row = 1;
        int marginLeft = AppUtil.dip2px(15);
        int marginTop = AppUtil.dip2px(10);
        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);
            if (child.getVisibility() == View.GONE) 
                continue;
            // Measuring with (0, 0) uses unspecified specs, so each child takes its natural size
            // regardless of the group's width.
            child.measure(0, 0);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            x += width;
            if (index > 0) 
            	x += marginLeft;
            // y is the bottom edge of the current row; for example height 30 and marginTop 10 on
            // row 2 give 30*2 + 1*10 = 70.
            y = height * row + (row - 1) * marginTop;

            // On wrap the child starts the new row, so x restarts at its own width with no left
            // margin.
            if (x > maxWidth) {
                x = width;
                row++;
                if (!bIsShowAllView && row > 2) {
                	if (index<childCount) {
						bHaveMore = true;
					}
					break;
				}
                y = height * row + (row - 1) * marginTop;
            }
        }

        // Width always takes the full spec size; height is the last row's bottom plus one extra
        // marginTop.
        setMeasuredDimension(maxWidth, y + marginTop);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int maxWidth = r - l;
        int x = 0;
        int y = 0;
        int row = 1;
        int marginLeft = AppUtil.dip2px(15);
        int marginTop = AppUtil.dip2px(10);
        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);
            if (child.getVisibility() == View.GONE) 
                continue;
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            x += width;
            if (index > 0) 
            	x += marginLeft;
            y = height * row + (row - 1) * marginTop;
            if (x > maxWidth) {
                x = width;
                row++;
                y = height * row + (row - 1) * marginTop;
                if (!bIsShowAllView && row > 2) {
                	if (index<childCount) {
						bHaveMore = true;
					}
					break;
				}
            }
            // x is the child's right edge after it was added, so left = x - width. For example,
            // with a 30px margin and widths 100 then 80 on one row, the second child spans 130 to
            // 210.
            child.layout(x - width, y - height, x, y);
        }
        
        // Runs after every layout pass, including ones cut off at the row limit, so the listener
        // can read getHaveMore once it is set.
        if (rowsListener != null) {
        	rowsListener.onDrawComplete();
        }
    }

	public void setShowAllView(boolean isshowall){
		bIsShowAllView = isshowall;
	}
	
	public boolean getHaveMore() {
		return bHaveMore;
	}
	
	public void setHaveMore(boolean havemore) {
		bHaveMore = havemore;
	}

	public void setDrawListener(DrawListener rowsListener) {
		this.rowsListener = rowsListener;
	}
	
	public static interface DrawListener {

		public void onDrawComplete();
	}
}
