package com.weltator.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * @Description: 文本样式
 */
public class TextUtils {

    /**
     * Gives the characters [start, end) of the view's current text a size in px and a colour.
     */
    public static void setTextViewSpan(TextView tv, int textSizePx, int start, int end, int color) {
        SpannableString span = new SpannableString(tv.getText());
        end = Math.min(end, span.length());
        if (start < end) {
            span.setSpan(new AbsoluteSizeSpan(textSizePx), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(span);
    }
}
