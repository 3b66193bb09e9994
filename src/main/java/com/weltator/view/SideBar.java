/*
 * Draws the 27 entries of LETTERS in equal horizontal bands down the view's height and maps the
 * finger's y position to a band. dispatchTouchEvent holds the selected index in choose, which
 * onDraw reads to draw that entry bold and in the accent colour. Each move into a new band calls
 * the listener once with that letter and shows the letter in the optional overlay. On up or cancel
 * the selection resets to -1 and the overlay is hidden.
 */
package com.weltator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.weltator.R;
import com.weltator.util.AppUtil;

/**
 * Vertical letter index (A-Z, #) beside a sorted list. Touching or dragging over it reports the
 * letter under the finger and shows it in the overlay TextView until the finger lifts.
 */
public class SideBar extends View {

    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private TextView mTextDialog;
    /**
     * Index into LETTERS of the band under the finger; -1 means no touch, so onDraw highlights
     * nothing.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The overlay that shows the touched letter; it is hidden when the touch ends.
     */
    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Worked example: a 540 px tall view gives bands of 540 / 27 = 20 px, the text size
        // becomes the smaller of 16 px and 12 dp, and letter i has its baseline at 20 * i + 16.
        float singleHeight = (float) height / LETTERS.length;
        paint.setTextSize(Math.min(singleHeight * 0.8f, AppUtil.dip2px(12)));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(getResources().getColor(i == choose ? R.color.main_blue : R.color.main_text));
            paint.setTypeface(i == choose ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
            float y = singleHeight * i + singleHeight * 0.8f;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Scales y to a band: at height 540, y = 105 gives 105 / 540 * 27 = 5.25, truncated to 5,
        // which is "F". The cast truncates toward zero, so a small negative y such as -10 (-0.5)
        // still gives 0.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // Checked before the range test so that lifting the finger clears the selection even when
        // it is outside the view.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
            invalidate();
            return true;
        }
        // Reports only a change of band and drops indexes past the last band, such as a drag below
        // the bottom edge, so the listener is not called again for every move inside one band.
        if (index != choose && index >= 0 && index < LETTERS.length) {
            choose = index;
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(LETTERS[index]);
                mTextDialog.setVisibility(View.VISIBLE);
            }
            invalidate();
        }
        // Always consumes the event so this view keeps receiving the moves and the final up of the
        // gesture.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
