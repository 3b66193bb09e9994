/*
 * Does nothing in all three TextWatcher callbacks, so a subclass overrides only the callbacks it
 * needs and the rest stay empty.
 */
package com.weltator.util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * @Description: TextWatcher 的空实现, 子类只覆盖需要的方法
 */
public class SimpleTextWatch implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
