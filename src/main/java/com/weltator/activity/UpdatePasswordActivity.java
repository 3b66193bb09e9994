/*
 * Runs the change-password screen: three password fields, a complete button that is enabled only
 * while all three hold text, and an eye icon that shows or masks all three at once. Every field
 * reports edits to onTextChange, which recomputes the button state from all three fields. The
 * complete button hands control to UpdatePasswordPresenter, which is given this activity as both
 * its view and its error view. The getters and the toast callbacks are what that presenter can
 * call. bIsShow is the only state shared between clicks and decides which way the next eye click
 * goes.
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
import com.weltator.presenter.UpdatePasswordPresenter;
import com.weltator.util.MEditText;
import com.weltator.util.ToastUtils;
import com.weltator.view.IErrorMsgView;
import com.weltator.view.IUpdatePasswordView;
import com.weltator.widget.TitleBar;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_updatepassword)
public class UpdatePasswordActivity extends BaseActivity implements
		TitleBar.OnTitleBarListener, MEditText.OnTextChangeListener, IUpdatePasswordView, IErrorMsgView {

	/** 标题栏 */
	private TitleBar mTitleBar;

	/** 旧密码 */
	@ViewInject(R.id.edit_oldpw)
	MEditText et_oldpw;

	/** 密码 */
	@ViewInject(R.id.edit_newpw)
	MEditText et_pw;

	/** 重复密码 */
	@ViewInject(R.id.edit_newpw2)
	MEditText et_pw2;

	/** 完成按钮 */
	@ViewInject(R.id.btn_complete)
	Button btn_complete;

	@ViewInject(R.id.iv_displaypassword)
	ImageView iv_displaypw;

	/**
	 * False means the fields are masked; each eye click applies the opposite state and then flips
	 * this flag.
	 */
	private boolean bIsShow = false;

	private UpdatePasswordPresenter upp;
	@Override
	protected void init() {
		// 添加标题栏样式
		displayTitleBar();
		mTitleBar = getTitleBar();
		mTitleBar.setTitle(getString(R.string.str_updatepw));
		mTitleBar.setLeftImage(R.drawable.nav_quit_pre);
		mTitleBar.setLeftText(getString(R.string.back));
		mTitleBar.setOnTitleBarListener(this);

		// The same activity is passed twice, once as the update-password view and once as the
		// error-message view.
		upp = new UpdatePasswordPresenter(this,this);

		et_oldpw.setEditType(MEditText.TYPE_PASSWORD);
		et_pw.setEditType(MEditText.TYPE_PASSWORD);
		et_pw2.setEditType(MEditText.TYPE_PASSWORD);

		// One listener serves all three fields, so an edit in any of them re-evaluates the button.
		et_oldpw.setOnTextChangeListener(this);
		et_pw.setOnTextChangeListener(this);
		et_pw2.setOnTextChangeListener(this);
	}

	@OnClick({R.id.btn_complete, R.id.iv_displaypassword})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_complete:
				upp.updatePassWord();
				break;
			case R.id.iv_displaypassword:
				// Shown goes back to PasswordTransformationMethod (masked) with the hidden icon;
				// masked switches to HideReturnsTransformationMethod, which shows the plain text,
				// with the selected icon.
				if (bIsShow) {
					et_oldpw.setTransformationMethod(PasswordTransformationMethod.getInstance());
					et_pw.setTransformationMethod(PasswordTransformationMethod.getInstance());
					et_pw2.setTransformationMethod(PasswordTransformationMethod.getInstance());
					iv_displaypw.setImageResource(R.drawable.icon_password_hied);
				} else {
					et_oldpw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					et_pw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					et_pw2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					iv_displaypw.setImageResource(R.drawable.icon_password_sel);
				}
				// Flipped after either branch, so clicks alternate: first click shows, second
				// masks, third shows again.
				bIsShow = !bIsShow;
				break;
		}
	}

	@Override
	public String getOldPassword() {
		return et_oldpw.getText().toString();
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
	public void updateSuccess() {
		ToastUtils.showShort(UpdatePasswordActivity.this, getString(R.string.str_update_pass_success));
		// The login screen is started on top; this activity is not finished here.
		Intent intent = new Intent(UpdatePasswordActivity.this, LoginActivity.class);
		startActivity(intent);
	}

	@Override
	public void oldPasswordError() {
		ToastUtils.showShort(UpdatePasswordActivity.this, getString(R.string.str_olepassword_error));
	}

	@Override
	public void passwordError() {
		ToastUtils.showShort(UpdatePasswordActivity.this, getString(R.string.str_password_error));
	}

	@Override
	public void passwordNotSameError() {
		ToastUtils.showShort(UpdatePasswordActivity.this, getString(R.string.str_password_not_same));
	}

	@Override
	public void onLeftClick(View v) {
		finish();
	}

	@Override
	public void onRightClick(View v) {
	}

	/**
	 * s is only the text of the field that changed, so an empty s disables at once; otherwise all
	 * three fields are checked, e.g. old "a", new "b", repeat "" stays disabled until the repeat
	 * field gets text.
	 */
	@Override
	public void onTextChange(CharSequence s, View view) {
		if (TextUtils.isEmpty(s)) {
			setBtnDisabled();
		} else {
			if (TextUtils.isEmpty(et_oldpw.getText())) {
				setBtnDisabled();
			} else if (TextUtils.isEmpty(et_pw.getText())) {
				setBtnDisabled();
			} else if (TextUtils.isEmpty(et_pw2.getText())) {
				setBtnDisabled();
			} else {
				setBtnAvailable();
			}
		}
	}

	/**
	 * Background and enabled state are changed together so the button never looks active while
	 * ignoring clicks.
	 */
	public void setBtnAvailable() {
		btn_complete.setBackgroundResource(R.drawable.btn_bg_blue);
		btn_complete.setEnabled(true);
	}

	public void setBtnDisabled() {
		btn_complete.setBackgroundColor(getResources().getColor(
				R.color.main_btn_disabled));
		btn_complete.setEnabled(false);
	}

	@Override
	public void showErrorMsg(String msg){
		ToastUtils.showShort(UpdatePasswordActivity.this,msg);
	}
}
