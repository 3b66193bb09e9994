/*
 * Shows two privacy switches and an entry to the black list. ConcealSettingPresenter fetches the
 * stored states through getSwtich and writes them into the checkboxes by calling
 * setConcealAddContact and setAutoAddAddress. User toggles are sent back through onCheckedChanged,
 * which calls setAddressSwitch or setFriendSwitch depending on which box changed.
 */
package com.weltator.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.weltator.R;
import com.weltator.presenter.ConcealSettingPresenter;
import com.weltator.util.ToastUtils;
import com.weltator.view.IConcealSettingView;
import com.weltator.view.IErrorMsgView;
import com.weltator.widget.TitleBar;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_conceal_setting)
public class ConcealSettingActivity extends BaseActivity implements TitleBar.OnTitleBarListener,
        IConcealSettingView, IErrorMsgView, CompoundButton.OnCheckedChangeListener {

    @ViewInject(R.id.cb_conceal_add_contact)
    private CheckBox cb_conceal_add_contact;
    @ViewInject(R.id.cb_auto_add_address)
    private CheckBox cb_auto_add_address;

    private TitleBar mTitleBar;

    private ConcealSettingPresenter csp;

    @Override
    protected void init() {
        displayTitleBar();
        mTitleBar = getTitleBar();
        mTitleBar.setTitle(getString(R.string.str_conceal_title));
        mTitleBar.setLeftImage(R.drawable.nav_back);
        mTitleBar.setLeftText(getString(R.string.back));
        mTitleBar.setOnTitleBarListener(this);

        csp = new ConcealSettingPresenter(this, this);

        // Listeners are attached after getSwtich, so any state set through setChecked before this
        // point does not reach onCheckedChanged, while later setChecked calls do.
        csp.getSwtich();
        cb_auto_add_address.setOnCheckedChangeListener(this);
        cb_conceal_add_contact.setOnCheckedChangeListener(this);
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

    @OnClick({R.id.ll_conceal_black})
    public void onClick(View v){
        // Stays null for any id without a case, and then nothing is started.
        Intent it = null;
        switch (v.getId()){
            case R.id.ll_conceal_black:
                it = new Intent(this, BlackListActivity.class);
                break;
        }
        if(it != null){
            startActivity(it);
        }
    }

    @Override
    public void setConcealAddContact(boolean bSwtich) {
        cb_conceal_add_contact.setChecked(bSwtich);
    }

    @Override
    public void setAutoAddAddress(boolean bSwtich) {
        cb_auto_add_address.setChecked(bSwtich);
    }

    @Override
    public void showErrorMsg(String msg) {
        ToastUtils.showShort(this, msg);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The changed box is identified by reference, and each one maps to its own presenter
        // setter.
        if(buttonView == cb_auto_add_address)
        {
            csp.setAddressSwitch(isChecked);
        }else if(buttonView == cb_conceal_add_contact)
        {
            csp.setFriendSwitch(isChecked);
        }
    }
}
