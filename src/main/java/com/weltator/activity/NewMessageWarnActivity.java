/*
 * Shows two notification switches as check boxes and keeps them in step with the presenter. init
 * asks the presenter for the saved values, which arrive through setReceiveNewMessageNf and
 * setNightNotNisturb. Only after that call does it attach the change listener. Each toggle
 * afterwards goes to the matching presenter setter.
 */
package com.weltator.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.weltator.R;
import com.weltator.presenter.NewMessageWarnPresenter;
import com.weltator.util.ToastUtils;
import com.weltator.view.IErrorMsgView;
import com.weltator.view.INewMessageWarnView;
import com.weltator.widget.TitleBar;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 新消息提醒页面
 */
@ContentView(R.layout.activity_new_message_warn)
public class NewMessageWarnActivity extends BaseActivity implements TitleBar.OnTitleBarListener,INewMessageWarnView,IErrorMsgView,CompoundButton.OnCheckedChangeListener {
    private NewMessageWarnPresenter nmwp;
    private TitleBar mTitleBar;
    @ViewInject(R.id.cb_receive_new_message_nf) private CheckBox cb_receive_new_message_nf;
    @ViewInject(R.id.cb_night_not_disturb) private CheckBox cb_night_not_disturb;
    @Override
    protected void init() {
        displayTitleBar();
        mTitleBar = getTitleBar();
        mTitleBar.setTitle(getString(R.string.str_new_message_warn));
        mTitleBar.setLeftImage(R.drawable.nav_back);
        mTitleBar.setLeftText(getString(R.string.back));
        mTitleBar.setOnTitleBarListener(this);
        nmwp = new NewMessageWarnPresenter(this,this);
        // The listener is attached after this request. A value the presenter delivers before the
        // next line does not echo back, but one delivered later that changes a box fires
        // onCheckedChanged and is sent to the presenter.
        nmwp.getSwtich();
        cb_receive_new_message_nf.setOnCheckedChangeListener(this);
        cb_night_not_disturb.setOnCheckedChangeListener(this);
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
    public void setReceiveNewMessageNf(boolean bSwtich) {
        cb_receive_new_message_nf.setChecked(bSwtich);
    }

    @Override
    public void setNightNotNisturb(boolean bSwtich) {
        cb_night_not_disturb.setChecked(bSwtich);
    }

    @Override
    public void showErrorMsg(String msg) {
        ToastUtils.showShort(this,msg);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Buttons are told apart by reference, so each box reaches only its own presenter setter.
        if(buttonView==cb_night_not_disturb){
            nmwp.setNightSwitch(isChecked);
        }else if(buttonView==cb_receive_new_message_nf){
            nmwp.setNewMessageSwitch(isChecked);
        }
    }
}
