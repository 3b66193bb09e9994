/*
 * Runs the phone registration screen. Three MEditText fields collect the phone number,
 * verification code and password, and two presenters do the work: they read the inputs through
 * getPhone, getCode and getPassword, and answer through the IRegisterView and IErrorMsgView
 * callbacks. VCodePresenter requests a code and is expected to call startTime or stopTime. Those
 * two drive a one-second Handler countdown on the get-code button, and that countdown shares its
 * state through the seconds field. Every text change rechecks all three fields, so the submit
 * button is enabled only when none of them is empty. A successful registration moves on to
 * CompleteInfoActivity.
 */
package com.weltator.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.weltator.R;
import com.weltator.presenter.RegisterPresenter;
import com.weltator.presenter.VCodePresenter;
import com.weltator.util.MEditText;
import com.weltator.util.ToastUtils;
import com.weltator.view.IErrorMsgView;
import com.weltator.view.IRegisterView;
import com.weltator.widget.TitleBar;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 注册
 * Activity
 *
 */
@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity implements IRegisterView, TitleBar.OnTitleBarListener, IErrorMsgView, MEditText.OnTextChangeListener {
    private TitleBar mTitleBar;
    @ViewInject(R.id.edit_phone)
    MEditText et_phone;//手机号
    @ViewInject(R.id.edit_auth_code)
    MEditText et_code;//验证码
    @ViewInject(R.id.edit_password)
    MEditText et_password;//密码
    @ViewInject(R.id.iv_register_displaypassword)
    ImageView iv_displaypw;//是否显示密码
    @ViewInject(R.id.btn_get_code)
    private Button btn_get_code;
    @ViewInject(R.id.btn_submit)
    private Button btn_submit;

    private VCodePresenter vcp;
    private RegisterPresenter rp;

    //密码是否明文显示
    private boolean bIsShow;
    /**
     * A value of 59 means no countdown is running or its first tick is pending. The tick handler
     * counts it down and puts it back to 59 when it reaches zero, as stopTime does.
     */
    private int seconds = 59;


    @Override
    protected void init() {
        displayTitleBar();
        mTitleBar = getTitleBar();
        mTitleBar.setTitle(getString(R.string.str_identifying_phone));
        mTitleBar.setLeftImage(R.drawable.nav_quit_pre);
        mTitleBar.setOnTitleBarListener(this);
        et_phone.setEditType(MEditText.TYPE_PHONE);
        et_password.setEditType(MEditText.TYPE_PASSWORD);
        et_code.setEditType(MEditText.TYPE_CODE);
        et_phone.setOnTextChangeListener(this);
        et_code.setOnTextChangeListener(this);
        et_password.setOnTextChangeListener(this);
        vcp = new VCodePresenter(this, this);
        rp = new RegisterPresenter(this, this);
    }

    @OnClick({R.id.btn_submit, R.id.btn_get_code, R.id.iv_register_displaypassword, R.id.tv_clause})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                //注册
                rp.register();
                break;
            case R.id.btn_get_code:
                // Taps during a running countdown are ignored. A new code can only be requested
                // once seconds is back at 59 and no tick is pending.
                if (seconds == 59 && !handler.hasMessages(0))
                    vcp.getVCode();
                break;
            case R.id.iv_register_displaypassword:
                // When bIsShow is true the password is currently shown in plain text, so this
                // branch masks it again and the else branch reveals it.
                if (bIsShow) {
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    iv_displaypw.setImageResource(R.drawable.icon_password_hied);
                } else {
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    iv_displaypw.setImageResource(R.drawable.icon_password_sel);
                }
                // Changing the transformation method can move the cursor, so the cursor is put
                // back at the end of the text.
                if (et_password.getText() != null) {
                    et_password.setSelection(et_password.getText().length());
                }
                bIsShow = !bIsShow;
                break;
            // Opens the terms page in BrowserActivity, passing its address under the "url" extra.
            case R.id.tv_clause:
                Intent intent = new Intent(this, BrowserActivity.class);
                intent.putExtra("url", "http://api.app.example/friend/protocol");
                startActivity(intent);
                break;
        }
    }

    @Override
    public String getPhone() {
        // Returns the field text exactly as typed; nothing is trimmed here.
        return et_phone.getText().toString();
    }

    @Override
    public String getCode() {
        return et_code.getText().toString();
    }

    @Override
    public String getPassword() {
        return et_password.getText().toString();
    }

    @Override
    public void showErrorMsg(String msg) {
        ToastUtils.showShort(this, msg);
    }

    @Override
    public void registerSuccess() {
        stopTime();
        ToastUtils.showShort(this, getString(R.string.str_register_success));
        startActivity(new Intent(RegisterActivity.this, CompleteInfoActivity.class));
    }

    @Override
    public void phoneError() {
        ToastUtils.showShort(this, getString(R.string.hint_phone_errror));
    }

    @Override
    public void passwordError() {
        ToastUtils.showShort(this, getString(R.string.hint_password_errror));
    }

    @Override
    public void startTime() {
        ToastUtils.showShort(this, getString(R.string.str_code_send));
        btn_get_code.setText(seconds + "s");
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void stopTime() {
        handler.removeMessages(0);
        seconds = 59;
        btn_get_code.setText("重新获取");
    }

    /**
     * Each message is one tick. For example, 59 becomes 58, the label shows "58s" and the tick
     * reposts itself. This continues until the tick that reaches 0, which re-enables the button
     * and resets seconds to 59 instead of reposting, so a full run lasts about 59 seconds. The
     * no-argument Handler is bound to the looper of the thread that constructed the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            seconds--;
            if (seconds > 0) {
                btn_get_code.setText(seconds + "s");
                handler.sendEmptyMessageDelayed(0, 1000);
            } else {
                btn_get_code.setEnabled(true);
                seconds = 59;
                btn_get_code.setText("重新获取");
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removing the queued tick ends the chain, so no tick touches the button after the
        // activity is destroyed.
        super.onDestroy();
        handler.removeMessages(0);
    }

    @Override
    public void onLeftClick(View v) {
        finish();
        // Closes with the slide-out-to-bottom exit animation and no enter animation.
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

    @Override
    public void onRightClick(View v) {

    }

    @Override
    public void onTextChange(CharSequence s, View view) {
        if (TextUtils.isEmpty(s)) {
            setBtnDisabled();
        } else {
            if (TextUtils.isEmpty(et_phone.getText())) {
                setBtnDisabled();
            } else if (TextUtils.isEmpty(et_code.getText())) {
                setBtnDisabled();
            } else if (TextUtils.isEmpty(et_password.getText())) {
                setBtnDisabled();
            } else {
                setBtnAvailable();
            }
        }
    }

    public void setBtnAvailable() {
        // The background and the enabled state change together here, as they do in setBtnDisabled,
        // so how the button looks always matches whether it can be pressed.
        btn_submit.setBackgroundResource(R.drawable.btn_bg_blue);
        btn_submit.setEnabled(true);
    }

    public void setBtnDisabled() {
        btn_submit.setBackgroundColor(getResources().getColor(R.color.main_btn_disabled));
        btn_submit.setEnabled(false);
    }
}
