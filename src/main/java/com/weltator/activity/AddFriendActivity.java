/*
 * Lets the user send a friend request to the id passed in the intent, with an editable message
 * that the presenter pre-fills. The title bar's right button hands the request to
 * AddFriendPresenter, which reports back through sendSuccess or showErrorMsg. On success the
 * activity returns the friend to its caller and closes.
 */
package com.weltator.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.weltator.R;
import com.weltator.entity.Friend;
import com.weltator.manager.ContactsManager;
import com.weltator.presenter.AddFriendPresenter;
import com.weltator.util.EventFactory;
import com.weltator.util.ToastUtils;
import com.weltator.view.IAddFriendView;
import com.weltator.view.IErrorMsgView;
import com.weltator.widget.TitleBar;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_add_friend)
public class AddFriendActivity extends BaseActivity implements TitleBar.OnTitleBarListener,IAddFriendView,IErrorMsgView {

	private int fuid;
	@ViewInject(R.id.edit_describe)
	private EditText edit_describe;
	private TitleBar mTitleBar;
	private AddFriendPresenter afp;
	@Override
	protected void init() {
		displayTitleBar();
		mTitleBar = getTitleBar();
		mTitleBar.setTitle(getString(R.string.str_add_friend));
		mTitleBar.setLeftImage(R.drawable.nav_back);
		mTitleBar.setLeftText(getString(R.string.back));
		mTitleBar.setRightText(getString(R.string.str_add_friend_send));
		mTitleBar.setOnTitleBarListener(this);
		// The id read here from "fuid" is overwritten below by the "fid" extra.
		fuid = getIntent().getIntExtra("fuid", 0);
		
		afp = new AddFriendPresenter(this,this);
		
		// This is the id the request uses; with no "fid" extra it becomes 0.
		fuid = getIntent().getIntExtra("fid", 0);
		// The presenter must return non-null text, because its length places the cursor at the
		// end.
		String str = afp.getAskContent();
		edit_describe.setText(str);
		edit_describe.setSelection(str.length());
		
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
		
		// Sending can be repeated, since nothing blocks a second tap while a request is pending.
		afp.addFriend();
	}

	@Override
	public String getContent() {
		return edit_describe.getText().toString();
	}

	@Override
	public void sendSuccess(Friend friend) {

		// Status 2 only shows a hint. Status 1 also broadcasts the friend-changed event. Any other
		// status, or no friend in the answer, shows no toast but still returns the friend.
		if (friend != null && friend.getStatus() == ContactsManager.STATUS_ADDDING) {
			ToastUtils.showShort(this, getString(R.string.str_add_friend_hint));

		} else if (friend != null && friend.getStatus() == ContactsManager.STATUS_FRIEND) {
			ToastUtils.showShort(this,getString(R.string.str_add_friend_success));
			EventFactory.getInstance().sendNotification("action_friend_changed");
		}
		
		Intent it = new Intent();
		it.putExtra("friend", friend);
		// The caller reads the friend from the "friend" extra whatever the result code.
		setResult(RESULT_CANCELED, it);
		finish();
	}

	/**
	 * A failed send leaves the screen open so the user can retry.
	 */
	@Override
	public void sendFail() {
		
	}

	@Override
	public int getFriendId() {
		return fuid;
	}

	@Override
	public void showErrorMsg(String msg) {
		ToastUtils.showShort(this, msg);
	}

}
