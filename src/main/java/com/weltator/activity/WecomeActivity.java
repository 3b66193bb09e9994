package com.weltator.activity;

import android.content.Intent;
import android.view.View;

import com.weltator.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 欢迎页: shown once, on the first launch (InitPresenter clears isFirstLoad). Its start button
 * leads on to LoginRegisterActivity, since the splash has already finished itself.
 */
@ContentView(R.layout.activity_wecome)
public class WecomeActivity extends BaseActivity {

    @Override
    protected void init() {

    }

    @OnClick(R.id.btn_start)
    public void onClick(View v) {
        startActivity(new Intent(this, LoginRegisterActivity.class));
        finish();
    }
}
