/*
 * Settings menu screen. Three rows open the new-message, privacy and user-info screens. The quit
 * row asks SettingPresenter to sign out, and the presenter answers through quitSuccess or
 * showErrorMsg. The title bar's left button closes the screen.
 */
package com.weltator.activity;

import android.content.Intent;
import android.view.View;

import com.weltator.R;
import com.weltator.presenter.SettingPresenter;
import com.weltator.util.ToastUtils;
import com.weltator.view.IErrorMsgView;
import com.weltator.view.ISettingView;
import com.weltator.widget.TitleBar;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity implements TitleBar.OnTitleBarListener, ISettingView, IErrorMsgView {
    private TitleBar mTitleBar;
    private SettingPresenter sp;

    @Override
    protected void init() {
        this.displayTitleBar();
        mTitleBar = this.getTitleBar();
        mTitleBar.setTitle(this.getString(R.string.str_mine_setting));
        mTitleBar.setLeftImage(R.drawable.nav_back);
        mTitleBar.setLeftText(this.getString(R.string.back));
        mTitleBar.setOnTitleBarListener(this);
        sp = new SettingPresenter(this, this);

    }

    @OnClick({R.id.ll_new_message_warn, R.id.ll_conceal, R.id.ll_user_info, R.id.ll_quit})
    public void onClick(View v) {
        // Stays null for the quit row and any unknown id, so only the three navigation rows start
        // an activity.
        Intent it = null;
        switch (v.getId()) {
        case R.id.ll_new_message_warn:
            it = new Intent(this, NewMessageWarnActivity.class);
            break;
        case R.id.ll_conceal:
            it = new Intent(this, ConcealSettingActivity.class);
            break;
        case R.id.ll_user_info:
            it = new Intent(this, UserInfoActivity.class);
            break;
        case R.id.ll_quit:
            // No Intent is built for quitting; any navigation after quitting happens in
            // quitSuccess once the presenter reports back.
            sp.quit();
            break;
        default:
            break;
        }
        if (it != null) {
            startActivity(it);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public void onRightClick(View v) {

    }

    @Override
    public void quitSuccess() {
        // Starts the login/register screen without calling finish, so this settings screen stays
        // on the back stack beneath it.
        Intent intent = new Intent(this, LoginRegisterActivity.class);
        startActivity(intent);
    }

    @Override
    public void showErrorMsg(String msg) {
        ToastUtils.showShort(this, msg);
    }
}
