/*
 * Collects a phone number and a password and passes the login to LoginPresenter. The ILoginView
 * callbacks either show an error toast or open the home, complete-info or recommend-contact
 * screen. The login button is enabled only while both fields hold text, and an eye icon toggles
 * whether the password is visible. A date, from the intent's date extra or later through
 * closeUser, opens a one-button dialog. In its text, the part between the 《 and 》 marks opens
 * BrowserActivity with a fixed URL.
 */
package com.weltator.activity;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltator.R;
import com.weltator.presenter.LoginPresenter;
import com.weltator.util.MEditText;
import com.weltator.util.ToastUtils;
import com.weltator.view.IErrorMsgView;
import com.weltator.view.ILoginView;
import com.weltator.widget.SingleDialog;
import com.weltator.widget.TitleBar;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements ILoginView,TitleBar.OnTitleBarListener,IErrorMsgView,MEditText.OnTextChangeListener
{
    @ViewInject(R.id.edit_phone)
    MEditText     et_phone;
    @ViewInject(R.id.edit_password)
    MEditText et_password;
    @ViewInject(R.id.btn_login)
    Button    btn_login;

    @ViewInject(R.id.iv_login_displaypassword)
    ImageView iv_displaypw;

    
    /**
     * True while the password is shown in plain text; it starts as false.
     */
    private boolean bIsShow;
    /**
     * Built on first use and reused after that.
     */
    private SingleDialog mSingleDialog;
    private LoginPresenter lp;
    
    /** 头部导航 **/
	private TitleBar mTitleBar;

    @Override
    protected void init()
    {
    	displayTitleBar();
        mTitleBar = getTitleBar();
        mTitleBar.setTitle(getString(R.string.str_login));
        mTitleBar.setLeftImage(R.drawable.nav_quit_pre);
        mTitleBar.setOnTitleBarListener(this);
        et_phone.setEditType(MEditText.TYPE_PHONE);
        et_phone.setOnTextChangeListener(this);
        et_password.setEditType(MEditText.TYPE_PASSWORD);
        et_password.setOnTextChangeListener(this);
        lp = new LoginPresenter(this, this);
        String date = getIntent().getStringExtra("date");
		// A non-empty date extra shows the dialog as soon as the screen opens.
		if (!TextUtils.isEmpty(date))
		{
			showSingleDialog(date);
		}
    }
    

    @OnClick({ R.id.iv_login_displaypassword, R.id.btn_login, R.id.tv_forget_password })
    public void onClick(View v)
    {
    	switch (v.getId())
        {
            case R.id.iv_login_displaypassword:
                // When shown, the password is masked and the hidden icon is set; otherwise it is
                // revealed and the selected icon is set. After either change the cursor goes back
                // to the end of the text.
                if (bIsShow)
                {
                	et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    iv_displaypw.setImageResource(R.drawable.icon_password_hied);
                }
                else
                {
                	et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    iv_displaypw.setImageResource(R.drawable.icon_password_sel);
                }
                if (et_password.getText() != null)
                {
                	et_password.setSelection(et_password.getText().length());
                }
                // Flipped last, so the branch above acts on the state from before the tap.
                bIsShow = !bIsShow;
                break;
                
            case R.id.btn_login:
                //登录
            	lp.login();
                break;
            
            case R.id.tv_forget_password:
                //跳转到到忘记密码页面
                startActivity(new Intent(this,ForgetActivity.class));
                break;
            default:
                break;
        }
    }
    
    private void showSingleDialog(String date)
    {
		// The content is built only once; later calls just show the dialog again.
		if (mSingleDialog == null)
		{
			mSingleDialog = new SingleDialog(this);
			View contentView = LayoutInflater.from(this).inflate(R.layout.layout_single_dialog_item_close_user, null);
			TextView myTextView = (TextView) contentView.findViewById(R.id.tv_content);
			String contentText = String.format(getString(R.string.dialog_content_2), date);
			SpannableString sp = new SpannableString(contentText);
			// The span runs from 《 through 》 inclusive: for the text a《b》c, start is 1 and end is
			// 3 + 1 = 4.
			int start = contentText.indexOf("《");
			int end = contentText.indexOf("》") + 1;
			sp.setSpan(new Clickable(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(LoginActivity.this, BrowserActivity.class);
					intent.putExtra("url", "http://api.app.example/friend/protocol");
					startActivity(intent);
				}
			}), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			// The same range is coloured as well, so the clickable part stands out.
			sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_text_close)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			// LinkMovementMethod lets the ClickableSpan receive taps on the text.
			myTextView.setMovementMethod(LinkMovementMethod.getInstance());
			myTextView.setText(sp);
			mSingleDialog.setContent(contentView);
			mSingleDialog.setButtonText(getString(R.string.str_right));
		}
		mSingleDialog.show();
	}

	/**
	 * Adapts a View.OnClickListener to ClickableSpan; a tap on the span passes the tapped view on
	 * to the wrapped listener.
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener
	{
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener l)
		{
			mListener = l;
		}

		@Override
		public void onClick(View v)
		{
			mListener.onClick(v);
		}
	}

	@Override
	public String getLoginName() {
		return et_phone.getText().toString();
	}

	@Override
	public String getPassword() {
		return et_password.getText().toString();
	}
	/**
	 * The navigation callbacks start the next screen without finishing this one.
	 */
	@Override
	public void gotoHome() {
		startActivity(new Intent(LoginActivity.this, MainActivity.class));
	}
	@Override
	public void gotoCompleteInfo() {
		startActivity(new Intent(this,CompleteInfoActivity.class));
	}
	@Override
	public void gotoRecommendContact() {
		startActivity(new Intent(this,RecommendContactActivity.class));
	}
	@Override
	public void showErrorMsg(String msg) {
		ToastUtils.showShort(this, msg);
	}
	
	@Override
	public void phoneError() {
		ToastUtils.showShort(this, getString(R.string.hint_phone_errror));
	}
	@Override
	public void passwordError() {
		ToastUtils.showShort(this, getString(R.string.hint_password_errror));
	}
	/**
	 * Shows the same dialog as the date extra.
	 */
	@Override
	public void closeUser(String date) {
		showSingleDialog(date);
	}


    @Override
    public void onLeftClick(View view)
    {
        this.finish();
        // Set right after finish so the closing uses the push_bottom_out animation.
        overridePendingTransition(0, R.anim.push_bottom_out);
    }


    @Override
    public void onRightClick(View view)
    {
        
    }

	@Override
    public void onTextChange(CharSequence s, View view)
    {
        // Same rule as the recovery screen: an empty field disables login, and a non-empty edit
        // enables it only when the other field also has text.
        if (TextUtils.isEmpty(s))
        {
            setLoginBtnDisabled();
            return;
        }
        if (view == et_phone)
        {
            if (!TextUtils.isEmpty(et_password.getText()))
            {
                setLoginBtnAvailable();
            }
        }
        else if (view == et_password)
        {
            if (!TextUtils.isEmpty(et_phone.getText()))
            {
                setLoginBtnAvailable();
            }
        }
    }

    /**
     * The available state uses the blue drawable and the disabled state a plain colour, each
     * paired with the matching setEnabled call.
     */
    public void setLoginBtnAvailable()
    {
        btn_login.setBackgroundResource(R.drawable.btn_bg_blue);
        btn_login.setEnabled(true);
    }

    public void setLoginBtnDisabled()
    {
        btn_login.setBackgroundColor(getResources().getColor(R.color.main_btn_disabled));
        btn_login.setEnabled(false);
    }

}
