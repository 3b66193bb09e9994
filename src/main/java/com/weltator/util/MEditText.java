package com.weltator.util;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * EditText for the account screens. setEditType picks the input: 1 phone number (digits shown in
 * groups of 3-4-4 separated by spaces, which the presenters strip), 2 password, 3 verification
 * code. Every text change is reported with this view to the OnTextChangeListener.
 */
public class MEditText extends EditText {

    public static final int TYPE_PHONE = 1;
    public static final int TYPE_PASSWORD = 2;
    public static final int TYPE_CODE = 3;

    private int editType;
    private OnTextChangeListener onTextChangeListener;
    /** True while the phone grouping rewrites the text, so that rewrite is not handled again. */
    private boolean formatting;

    public MEditText(Context context) {
        super(context);
        init();
    }

    public MEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                if (editType == TYPE_PHONE) {
                    formatPhone(s);
                }
                if (onTextChangeListener != null) {
                    onTextChangeListener.onTextChange(s, MEditText.this);
                }
            }
        });
    }

    public void setEditType(int type) {
        this.editType = type;
        switch (type) {
            case TYPE_PHONE:
                setInputType(InputType.TYPE_CLASS_PHONE);
                // 11 digits plus two spaces
                setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
                break;
            case TYPE_PASSWORD:
                setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                break;
            case TYPE_CODE:
                setInputType(InputType.TYPE_CLASS_NUMBER);
                setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                break;
            default:
                break;
        }
    }

    /**
     * Rewrites the text as "138 1234 5678" and keeps the cursor at the end.
     */
    private void formatPhone(Editable s) {
        String digits = s.toString().replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i == 3 || i == 7) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        String formatted = sb.toString();
        if (!formatted.equals(s.toString())) {
            formatting = true;
            s.replace(0, s.length(), formatted);
            formatting = false;
            setSelection(s.length());
        }
    }

    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        this.onTextChangeListener = onTextChangeListener;
    }

    public interface OnTextChangeListener {
        void onTextChange(CharSequence s, View view);
    }
}
