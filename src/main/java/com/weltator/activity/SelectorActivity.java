/*
 * Shows a wheel of fixed education levels and, when the complete button is tapped, returns the
 * chosen label under "value" with RESULT_CANCELED. sValue follows the wheel and starts at the
 * first entry, so tapping complete without scrolling returns shooling[0].
 */
package com.weltator.activity;

import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;

import com.weltator.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_selector)
public class SelectorActivity extends BaseActivity {
    @ViewInject(R.id.np_select)
    private NumberPicker np_select;
    private String[] shooling = {"专科","本科","硕士","博士","博士后","其他"};
    private String sValue;

    @Override
    protected void init() {
        np_select.setDisplayedValues(shooling);
        np_select.setMinValue(0);
        np_select.setMaxValue(shooling.length-1);
        // Keeps the wheel's inner text field from taking focus, so the value can be changed only
        // by scrolling.
        np_select.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        np_select.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                sValue = shooling[newVal];
            }
        });
        sValue = shooling[0];
    }

    @Override
    public void finish() {
        super.finish();
        // The exit plays the slide-down animation with no enter animation for the screen below.
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

    @OnClick(R.id.btn_complete)
    public void onClick(View v){
        switch (v.getId()){
            case R.id.btn_complete:
                Intent it = new Intent();
                it.putExtra("value",sValue);
                setResult(RESULT_CANCELED,it);
                finish();
                break;
        }
    }
}
