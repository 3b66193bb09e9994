/*
 * Static thank-you screen for a submitted report: it titles the bar, lets the left button close
 * the screen, and styles part of the hint text.
 */
package com.weltator.activity;

import android.view.View;
import android.widget.TextView;

import com.weltator.R;
import com.weltator.util.TextUtils;
import com.weltator.widget.TitleBar;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_thank_report)
public class ThankReportActivity extends BaseActivity implements TitleBar.OnTitleBarListener {

    @ViewInject(R.id.tv_report_hint)
    private TextView reportHint;

    @Override
    protected void init() {
        this.displayTitleBar();
        this.getTitleBar().setLeftText(getString(R.string.back));
        this.getTitleBar().setTitle(getString(R.string.thank_report));
        this.getTitleBar().setOnTitleBarListener(this);

        // This TextUtils is com.weltator.util.TextUtils, not Android's. The size is in pixels.
        int size = getResources().getDimensionPixelSize(R.dimen.text_size_1);
        // Styles characters 7 to 14 of the hint's current text in main blue at that size, so
        // changing the hint string may need new bounds.
        TextUtils.setTextViewSpan(reportHint, size, 7, 14, getResources().getColor(R.color.main_blue));
    }

    @Override
    public void onLeftClick(View v) {
        this.finish();
    }

    @Override
    public void onRightClick(View v) {

    }
}
