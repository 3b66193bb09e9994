/*
 * Launch screen. It tags analytics with the distribution channel, then lets InitPresenter decide
 * where the user goes. The presenter calls one of the goto methods or closeUser. Each of those
 * opens the target screen and finishes the splash, so the splash does not stay in the back stack.
 * Back presses are swallowed while it waits.
 */
package com.weltator.activity;

import android.content.Intent;
import android.view.KeyEvent;

import com.weltator.R;
import com.weltator.presenter.InitPresenter;
import com.weltator.util.ChannelUtil;
import com.weltator.util.ToastUtils;
import com.weltator.view.IErrorMsgView;
import com.weltator.view.ISplashView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.umeng.analytics.AnalyticsConfig;

@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseActivity implements ISplashView, IErrorMsgView {
    private InitPresenter ip;

    @Override
    protected void init() {
        // The channel is read through ChannelUtil and handed to Umeng's AnalyticsConfig before
        // InitPresenter starts.
        String channel = ChannelUtil.getChannel(this);
        AnalyticsConfig.setChannel(channel);
        ip = new InitPresenter(this, this);
        ip.init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back, so the user cannot leave the splash while initialisation
        // is running; every other key takes the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void gotoWecome() {
        gotoActivity(WecomeActivity.class);
    }

    @Override
    public void gotoLoginRegister() {
        gotoActivity(LoginRegisterActivity.class);
    }

    @Override
    public void gotoCompleteInfo() {
        gotoActivity(CompleteInfoActivity.class);
    }

    @Override
    public void gotoRecommendContact() {
        gotoActivity(RecommendContactActivity.class);
    }

    @Override
    public void gotoHome() {
        gotoActivity(MainActivity.class);
    }

    @Override
    public void gotoLogin() {
        gotoActivity(LoginActivity.class);
    }

    @Override
    public void closeUser(String date) {
        // Like gotoLogin, but also passes the presenter-supplied date string to LoginActivity
        // under the "date" extra.
        Intent it = new Intent(this, LoginActivity.class);
        it.putExtra("date", date);
        startActivity(it);
        finish();
    }

    /**
     * Shared by every goto method: it opens the target and finishes the splash.
     */
    private void gotoActivity(Class activity) {
        startActivity(new Intent(this, activity));
        finish();
    }

    @Override
    public void showErrorMsg(String msg) {
        ToastUtils.showShort(this, msg);
    }

}
