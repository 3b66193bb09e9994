/*
 * Shows the app name and version and handles three tapped rows: the update check, the version
 * notes opened in BrowserActivity, and the feedback screen. AboutPresenter answers the update
 * check through noneUpdate or haveupdate. haveupdate stores the CheckVersion together with its url
 * and version name, and the presenter can read url and version name back through getUrl and
 * getVersionName. The stored forced flag then decides what the update dialog offers, and whether
 * the app quits after a download or when the user refuses.
 */
package com.weltator.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.weltator.R;
import com.weltator.entity.CheckVersion;
import com.weltator.presenter.AboutPresenter;
import com.weltator.util.AppUtil;
import com.weltator.util.ToastUtils;
import com.weltator.view.IAboutView;
import com.weltator.view.IErrorMsgView;
import com.weltator.widget.CustomDialog;
import com.weltator.widget.TitleBar;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.util.Res;

/**
 * 关于我们界面
 * 
 */
@ContentView(R.layout.activity_about_usl)
public class AboutActivity extends BaseActivity implements
		TitleBar.OnTitleBarListener, IErrorMsgView , IAboutView {

	@ViewInject(R.id.tv_version)
	TextView tv_version;
	private TitleBar mTitleBar;
	/**
	 * Null until haveupdate receives a non-null version, and both dialog buttons and
	 * downloadSuccess read it, so they assume an update was found first.
	 */
	private CheckVersion checkVersion;
	/**
	 * Stays null until haveupdate runs with a non-null CheckVersion.
	 */
	private String url;
	private String versionName;
	private AboutPresenter ap;
	@Override
	protected void init() {
		displayTitleBar();
		mTitleBar = getTitleBar();
		mTitleBar.setTitle(getString(R.string.str_mine_aboutus));
		mTitleBar.setLeftImage(R.drawable.nav_back);
		mTitleBar.setLeftText(getString(R.string.back));
		mTitleBar.setOnTitleBarListener(this);
		
		tv_version.setText(getString(R.string.app_name) + AppUtil.getVersion());
		
		ap = new AboutPresenter(this,this);
	}

	@OnClick({ R.id.ll_update, R.id.ll_version_explain,
		R.id.ll_feedback, 2131558566 })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_update: // 检查更新
			
			// The result comes back later through noneUpdate or haveupdate, not from this call.
			ap.chackUpdate();
			break;
		case R.id.ll_version_explain: // 版本说明
			Intent intent = new Intent(this, BrowserActivity.class);
			intent.putExtra("url", "http://api.app.example/home/introduce");
			startActivity(intent);
			break;
		case R.id.ll_feedback: // 意见反馈
			Res.setPackageName("com.weltator");
			FeedbackAgent agent = new FeedbackAgent(AboutActivity.this);
			agent.startFeedbackActivity();
			
			break;
		}
	}


	private CustomDialog dialog;
	/**
	 * 更新对话框
	 */
	public void showUpdateDialog() {
		// The dialog and its listener are built once and reused; the listener reads the
		// checkVersion field when clicked, so it sees the latest version.
		if (dialog == null) {
			dialog = new CustomDialog(this);
			dialog.setOnDialogButtonClickListener(new CustomDialog.OnDialogButtonClickListener() {

				@Override
				public void onLeftButtonClick(View v) {
					hideDialog();
					// Refusing a forced update quits the app once the dialog is hidden.
					if (checkVersion.getForced() == 1) {
						ap.quit();
					}
				}

				@Override
				public void onRightButtonClick(View v) {
					hideDialog();
					ToastUtils.showShort(AboutActivity.this, "开始下载...");
					ap.downloadApk();
				}
			});
		}
		dialog.setRightText(getString(R.string.str_update));
		// Only forced 0 gets Cancel and a dialog that can be hidden; any other value, such as 1,
		// shows Quit and setCanHide(false).
		if (checkVersion.getForced() == 0) {
			dialog.setLeftText(getString(R.string.cancel));
			dialog.setCanHide(true);
		} else {
			dialog.setLeftText(getString(R.string.str_quit));
			dialog.setCanHide(false);
		}
		dialog.setMessage(checkVersion.getContent());
		dialog.show();
	}

	private void hideDialog() {
		if (dialog != null) {
			dialog.hide();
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
	public void showErrorMsg(String msg) {
		ToastUtils.showShort(this, msg);
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public String getVersionName() {
		return versionName;
	}

	@Override
	public void noneUpdate() {
		ToastUtils.showShort(this,getString(R.string.str_none_update));
	}

	@Override
	public void haveupdate(CheckVersion checkVersion) {
		// A null answer is ignored, so no dialog appears and earlier values stay.
		if (checkVersion != null){
			this.checkVersion = checkVersion;
			showUpdateDialog();
			// These are set right after show(), and a button can only be tapped after this method
			// returns, so downloadApk runs with them set.
			url = checkVersion.getUrl();
			versionName = checkVersion.getVersion();
		}
	}

	@Override
	public void quitSuccess() {
		
	}

	@Override
	public void downloadSuccess() {
		// A forced update quits after downloading, and an optional one leaves the screen open.
		if (checkVersion.getForced() == 1) {
			ap.quit();
		}
	}
}
