/*
 * Lets the user set a new password during phone-based password recovery by typing it twice, then
 * hands the work to SetNewPwdPresenter. The presenter reads the phone, both passwords and the code
 * back through this view's getters. It reports the outcome through updateSuccess, passwordError,
 * passwordNotSameError or showErrorMsg. init must run before any click, because it reads the phone
 * and code extras from the launching Intent and creates the presenter. Text changes in either
 * field decide whether the complete button is enabled, and the eye icon shows or hides both fields
 * together.
 */
package com.weltator.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.weltator.R;
import com.weltator.presenter.SetNewPwdPresenter;
import com.weltator.util.MEditText;
import com.weltator.util.ToastUtils;
import com.weltator.view.IErrorMsgView;
import com.weltator.view.ISetPasswordView;
import com.weltator.widget.TitleBar;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 
 * 功能描述:设置密码(手机找回密码)
 *
 */
@ContentView(R.layout.activity_setpassword)
public class SetPasswordActivity extends BaseActivity implements ISetPasswordView, TitleBar.OnTitleBarListener, MEditText.OnTextChangeListener, IErrorMsgView{
	@ViewInject(R.id.edit_newpw)
	MEditText et_pw;
	@ViewInject(R.id.edit_newpw2)
	MEditText et_pw2;
	@ViewInject(R.id.btn_complete)
	Button btn_complete;
	@ViewInject(R.id.iv_displaypassword)
	ImageView iv_displaypw;
	
	private TitleBar mTitleBar;
	/**
	 * Starts false, so the first tap on the eye icon switches both fields to plain text; onClick
	 * flips it after each toggle.
	 */
	private boolean bIsShow;
	/**
	 * Copied from the "phone" and "code" Intent extras in init and returned unchanged by getPhone
	 * and getVCode; both are null if the launcher omitted the extra.
	 */
	private String phone;
	private String sCode;
	private SetNewPwdPresenter spp;
	
	@Override
	protected void init() {
		displayTitleBar();
		mTitleBar = getTitleBar();
		mTitleBar.setTitle(getString(R.string.str_setnewword));
		mTitleBar.setLeftImage(R.drawable.nav_quit_pre);
		mTitleBar.setLeftText(getString(R.string.back));
		mTitleBar.setOnTitleBarListener(this);
		et_pw.setEditType(MEditText.TYPE_PASSWORD);
		et_pw2.setEditType(MEditText.TYPE_PASSWORD);
		et_pw.setOnTextChangeListener(this);
		et_pw2.setOnTextChangeListener(this);
		phone = getIntent().getStringExtra("phone");
		sCode = getIntent().getStringExtra("code");
		// The activity is passed twice, once as the set-password view and once as the
		// error-message view.
		spp = new SetNewPwdPresenter(this, this);
	}
	
	@OnClick({R.id.btn_complete, R.id.iv_displaypassword})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_complete:
			// No checks are made here; the presenter pulls both passwords through getPassword and
			// getPassword2 and answers through one of the callbacks below.
			spp.setNewPwd();
			break;
		case R.id.iv_displaypassword:
			// Both fields always switch together, so they never differ in visibility; the icon is
			// swapped to match the new state.
			if (bIsShow) {
				et_pw.setTransformationMethod(PasswordTransformationMethod.getInstance());
				et_pw2.setTransformationMethod(PasswordTransformationMethod.getInstance());
				iv_displaypw.setImageResource(R.drawable.icon_password_hied);
			} else {
				et_pw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				et_pw2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				iv_displaypw.setImageResource(R.drawable.icon_password_sel);
			}
			bIsShow = !bIsShow;
			break;

		default:
			break;
		}
	}
	
	@Override
	public String getPhone() {
		return phone;
	}
	
	@Override
	public String getPassword() {
		return et_pw.getText().toString();
	}
	
	
	@Override
	public String getPassword2() {
		return et_pw2.getText().toString();
	}
	
	@Override
	public String getVCode() {
		return sCode;
	}
	
	@Override
	public void updateSuccess() {
		ToastUtils.showShort(this, getString(R.string.str_update_pass_success));
		// Hands back RESULT_CANCELED with an empty Intent before closing, so the caller receives
		// that code even on success.
		setResult(RESULT_CANCELED, new Intent());
		finish();
	}
	
	@Override
	public void passwordError() {
		ToastUtils.showShort(this, getString(R.string.str_password_error));
	}
	
	@Override
	public void passwordNotSameError() {
		ToastUtils.showShort(this, getString(R.string.str_password_not_same));
	}
	
	@Override
	public void onLeftClick(View v) {
		finish();
	}
	@Override
	public void onRightClick(View v) {
		
	}

	@Override
	public void onTextChange(CharSequence s, View view) {
		// The changed text is checked first, then both fields are re-read, so an edit in either
		// field re-evaluates the pair; for example, typing into the second field while the first
		// is empty keeps the button disabled.
		if (TextUtils.isEmpty(s)) {
			setBtnDisabled();
		} else if (TextUtils.isEmpty(et_pw.getText())) {
			setBtnDisabled();
		} else if (TextUtils.isEmpty(et_pw2.getText())) {
			setBtnDisabled();
		} else {
			setBtnAvailable();
		}
	}
	
	/**
	 * Enabling restores the blue drawable background; disabling in setBtnDisabled replaces it with
	 * a flat colour, so the two must be called as a pair.
	 */
	public void setBtnAvailable() {
		btn_complete.setBackgroundResource(R.drawable.btn_bg_blue);
		btn_complete.setEnabled(true);
	}
	
	public void setBtnDisabled() {
		btn_complete.setBackgroundColor(getResources().getColor(R.color.main_btn_disabled));
		btn_complete.setEnabled(false);
		
	}
	
	@Override
	public void showErrorMsg(String msg) {
		ToastUtils.showShort(this, msg);
	}
	
}
