/*
 * Year and month picker. The year wheel runs from 1970 to the current year, with "至今" appended
 * when the "uptonow" extra is true. While "至今" is selected, the month wheel is swapped for a
 * placeholder wheel with one blank entry. An incoming "value" that matches a year entry preselects
 * it. Tapping complete returns "year-month" together with "year", or "至今" alone, with
 * RESULT_CANCELED.
 */
package com.weltator.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.NumberPicker;

import com.weltator.R;
import com.weltator.util.DateFormatUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_selector_date)
public class SelectorDateActivity extends BaseActivity {
    @ViewInject(R.id.np_select_month)
    private NumberPicker np_select_month;
    @ViewInject(R.id.np_select_year)
    private NumberPicker np_select_year;
    @ViewInject(R.id.np_select_null)
    private NumberPicker np_select_null;
    private String[] month;
    private String[] year;
    private String[] nullMonth = {""};
    private String sMonth;
    private String sYear;
    private String dfValue;

    @Override
    protected void init() {
        Intent it = getIntent();
        boolean uptonow = false;
        if(it != null) {
            uptonow = it.getBooleanExtra("uptonow", false);
            dfValue = it.getStringExtra("value");
        }
        List<String> ltTemp = new ArrayList<>();
        // One entry per year from 1970 through the current year inclusive, so the count is the
        // current year minus 1969.
        for (int i = 1970 ;i <= DateFormatUtils.getYear(); i++){
            ltTemp.add(i+"");
        }
        if(uptonow){
            ltTemp.add("至今");
            np_select_month.setVisibility(View.GONE);
            np_select_null.setVisibility(View.VISIBLE);
        }
        year = ltTemp.toArray(new String[]{});
        np_select_year.setDisplayedValues(year);
        np_select_year.setMinValue(0);
        np_select_year.setMaxValue(year.length-1);
        // The default is the last entry: "至今" when it was appended, otherwise the current year.
        int dfPos = ltTemp.size()-1;
        if(!TextUtils.isEmpty(dfValue)){
            // Only an exact entry such as a bare year matches. Anything else keeps the default, and
            // so does "至今", which is already the default and keeps the placeholder wheel.
            int index = ltTemp.indexOf(dfValue);
            if(index != -1 && !dfValue.equals("至今")){
                dfPos = index;
                np_select_null.setVisibility(View.GONE);
                np_select_month.setVisibility(View.VISIBLE);
            }
        }
        np_select_year.setValue(dfPos);
        np_select_year.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Without wrapping, the wheel stops at both ends instead of looping from the last entry
        // back to 1970.
        np_select_year.setWrapSelectorWheel(false);
        np_select_year.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                sYear = year[newVal];
                if(sYear.equals("至今")){
                    np_select_month.setVisibility(View.GONE);
                    np_select_null.setVisibility(View.VISIBLE);
                }else{
                    np_select_null.setVisibility(View.GONE);
                    np_select_month.setVisibility(View.VISIBLE);
                }
            }
        });
        // The listener fires only on changes, so the starting year must be set from dfPos here.
        sYear = year[dfPos];
        // The year array is already a separate copy made by toArray, so clearing the list to reuse
        // it for months leaves the years intact.
        ltTemp.clear();
        for (int i = 1; i <=12; i++){
            ltTemp.add(i+"");
        }
        month = ltTemp.toArray(new String[]{});
        np_select_month.setDisplayedValues(month);
        np_select_month.setMinValue(0);
        np_select_month.setMaxValue(month.length-1);
        np_select_month.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        np_select_month.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                sMonth = month[newVal];
            }
        });
        // The month always starts at "1"; an incoming value selects only the year.
        sMonth = month[0];
        // The placeholder wheel holds one blank entry that only fills the month wheel's place.
        String[] sTemp = {" "};
        np_select_null.setDisplayedValues(sTemp);
        np_select_null.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

    @OnClick(R.id.btn_complete)
    public void onClick(View v){
        switch (v.getId()){
            case R.id.btn_complete:
                Intent it = new Intent();
                // sYear and sMonth always hold a value from init. Choosing the third month with
                // year Y gives "Y-3" under "value" and Y under "year".
                if(sYear.equals("至今")){
                    it.putExtra("value",sYear);
                }else{
                    it.putExtra("value", sYear + "-" + sMonth);
                    it.putExtra("year", sYear);
                }
                setResult(RESULT_CANCELED,it);
                finish();
                break;
        }
    }
}
