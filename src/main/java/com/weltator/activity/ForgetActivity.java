/*
 * Runs the first step of password recovery. The user enters a phone number, requests a
 * verification code, then submits both for checking. The code request goes through VCodePresenter
 * and verification through VerifyVCodePresenter. The view callbacks start or stop a one-second
 * countdown on the code button, show errors, or, in confirmSuccess, open SetPasswordActivity with
 * the phone and code. Submit is enabled only while both fields hold text. When SetPasswordActivity
 * returns, with any result, this screen finishes.
 */
package com.weltator.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.weltator.R;
import com.weltator.presenter.VCodePresenter;
import com.weltator.presenter.VerifyVCodePresenter;
import com.weltator.util.MEditText;
import com.weltator.util.ToastUtils;
import com.weltator.view.IErrorMsgView;
import com.weltator.view.IForgetView;
import com.weltator.widget.TitleBar;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/***
 * 忘记密码
 * 
 */
@ContentView(R.layout.activity_forget)
public class ForgetActivity extends BaseActivity implements IForgetView ,TitleBar.OnTitleBarListener,IErrorMsgView ,MEditText.OnTextChangeListener
{

	@ViewInject(R.id.edit_phone)
	private MEditText edit_phone;

	@ViewInject(R.id.edit_auth_code)
	private MEditText edit_auth_code;

	@ViewInject(R.id.btn_get_code)
	private Button btn_get_code;
	
	@ViewInject(R.id.btn_submit)
	private Button btn_submit;

	private TitleBar mTitleBar;
	private VCodePresenter vcp;
	private VerifyVCodePresenter vvcp;
	/**
	 * Countdown value. 59 means idle, and it is reset to 59 when the countdown ends or is stopped.
	 */
	private int seconds = 59;
	
	
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Each tick lowers seconds first: from 59 the first tick shows 58s. The tick that
			// reaches 0 re-enables the button and shows the retry label instead of 0s.
			seconds--;
			if (seconds > 0)
			{
				btn_get_code.setText(seconds + "s");
				handler.sendEmptyMessageDelayed(0, 1000);
			}
			else
			{
				btn_get_code.setEnabled(true);
				seconds = 59;
				btn_get_code.setText("重新获取");
			}
		}

	};

	@Override
	protected void init()
	{
		displayTitleBar();
		mTitleBar = getTitleBar();
		mTitleBar.setTitle(getString(R.string.str_getback_password));
		mTitleBar.setLeftImage(R.drawable.nav_back);
		mTitleBar.setLeftText(getString(R.string.back));
		mTitleBar.setOnTitleBarListener(this);
		edit_phone.setEditType(MEditText.TYPE_PHONE);
		edit_auth_code.setEditType(MEditText.TYPE_CODE);
		edit_phone.setOnTextChangeListener(this);
		edit_auth_code.setOnTextChangeListener(this);
		vcp = new VCodePresenter(this, this);
		vvcp = new VerifyVCodePresenter(this, this);
	}

	@OnClick({ R.id.btn_submit,  R.id.btn_get_code})
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_submit:
				// The fields are not checked here; onTextChange controls whether this button is
				// enabled.
				vvcp.verifyVCode();
				break;
			case R.id.btn_get_code:
				// During a countdown, seconds is below 59 or its first tick is pending, so repeat
				// taps send no new request.
				if (seconds == 59 && !handler.hasMessages(0))
				{
					vcp.getVCode();
				}
				break;
			default:
				break;
		}

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Drops pending ticks so the handler does not update the button after the screen is
		// destroyed.
		handler.removeMessages(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A return from the set-password screen closes this one too, whatever the result code.
		finish();
	}

	@Override
	public String getPhone() {
		return edit_phone.getText().toString();
	}

	@Override
	public String getCode() {
		return edit_auth_code.getText().toString();
	}

	@Override
	public void showErrorMsg(String msg) {
		ToastUtils.showShort(this, msg);
	}

	@Override
	public void confirmSuccess() {
		Intent it = new Intent(this, SetPasswordActivity.class);
		it.putExtra("phone", getPhone());
		// Reads the same value that getCode returns.
		it.putExtra("code", edit_auth_code.getText().toString());
		this.startActivityForResult(it, 0);
	}
	
	@Override
	public void phoneError() {
		ToastUtils.showShort(this, getString(R.string.hint_phone_errror));
	}

	@Override
	public void startTime() {
		ToastUtils.showShort(this, getString(R.string.str_code_send));
		btn_get_code.setText(seconds + "s");
		// Clearing pending ticks first keeps two tick chains from running together, which would
		// make the countdown fall two seconds per second.
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, 1000);
	}

	@Override
	public void stopTime() {
		// Cancels the countdown and resets seconds, so the retry label's next tap requests a code.
		handler.removeMessages(0);
		seconds = 59;
		btn_get_code.setText("重新获取");
	}

	@Override
	public void onLeftClick(View view) {
		this.finish();
	}

	@Override
	public void onRightClick(View view) {
		
	}
	
	 @Override
	    public void onTextChange(CharSequence s, View view)
	    {
	        // Emptying either field disables submit. A non-empty edit enables it only when the
	        // other field also has text: with a phone number typed and the code empty, the first
	        // code digit enables submit.
	        if (TextUtils.isEmpty(s))
	        {
	            setBtnDisabled();
	            return;
	        }
	        if (view == edit_phone)
	        {
	            if (!TextUtils.isEmpty(edit_auth_code.getText()))
	            {
	                setBtnAvailable();
	            }
	        }
	        else if (view == edit_auth_code)
	        {
	            if (!TextUtils.isEmpty(edit_phone.getText()))
	            {
	                setBtnAvailable();
	            }
	        }
	    }
	
	public void setBtnAvailable()
    {
        btn_submit.setBackgroundResource(R.drawable.btn_bg_blue);
        btn_submit.setEnabled(true);
    }

    public void setBtnDisabled()
    {
        btn_submit.setBackgroundColor(getResources().getColor(R.color.main_btn_disabled));
        btn_submit.setEnabled(false);
    }
}
