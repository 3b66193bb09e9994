/*
 * Shows the signed-in user's id and phone and links to the password-change screen. init builds the
 * title bar, then creates UserInfoPresenter with this activity as both its view and error view and
 * asks it for the user info right away. The result comes back through updateUserInfo, and errors
 * come back as a toast through showErrorMsg.
 */
package com.weltator.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.weltator.R;
import com.weltator.entity.User;
import com.weltator.presenter.UserInfoPresenter;
import com.weltator.util.ToastUtils;
import com.weltator.view.IErrorMsgView;
import com.weltator.view.IUserInfoView;
import com.weltator.widget.TitleBar;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_userinfo)
public class UserInfoActivity extends BaseActivity implements  TitleBar.OnTitleBarListener,IUserInfoView,IErrorMsgView {
private TitleBar mTitleBar;

    /** 用户ID */
    @ViewInject(R.id.tv_userid)
    TextView tv_userid;

    /** 电话号码 */
    @ViewInject(R.id.tv_phone)
    TextView tv_phone;

    private UserInfoPresenter uip;
    @Override
    protected void init() {
        // 添加标题栏样式
        displayTitleBar();
        mTitleBar = getTitleBar();
        mTitleBar.setTitle(getString(R.string.str_user_info));
        mTitleBar.setLeftImage(R.drawable.nav_back);
        mTitleBar.setLeftText(getString(R.string.back));
        mTitleBar.setOnTitleBarListener(this);

        // Must follow the title bar setup and view injection, since getUserInfo may report back
        // into tv_userid and tv_phone.
        uip = new UserInfoPresenter(this,this);
        uip.getUserInfo();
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

    @OnClick({R.id.ll_update_pass})
    public void onClick(View v) {
        // Stays null for any id without a case, so nothing is started for unknown clicks.
        Intent it = null;
        switch (v.getId()) {
            case R.id.ll_update_pass:
                it = new Intent(this,UpdatePasswordActivity.class);
                break;
        }
        if (it != null) {
            startActivity(it);
        }
    }

    @Override
    public void updateUserInfo(User user){
        // A null user leaves both text views as they were.
        if(user!=null){
            tv_userid.setText(user.getUsercode());
            tv_phone.setText(user.getPhone());
        }
    }

    @Override
    public void showErrorMsg(String msg){
        ToastUtils.showShort(UserInfoActivity.this,msg);
    }
}
