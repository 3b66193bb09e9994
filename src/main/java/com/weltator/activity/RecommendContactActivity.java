/*
 * Shows either phone contacts to invite or recommended users to add, based on which of
 * updatePhoneContact or updateRecommendContact the presenter last called, and goes to MainActivity
 * when that list is empty, on skip, or after a bulk request succeeds. dataType records the kind (1
 * phone, 2 recommended) and decides whether a request fills ltPhones and invites or fills ltIds
 * and adds. The presenter reads those lists back through getInviteFriend and getAddFriend.
 * bTouchBottom separates the bottom button from a single row tap, and only a successful bulk
 * request leaves the screen.
 */
package com.weltator.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.weltator.R;
import com.weltator.activity.adapter.RecommendContactAdapter;
import com.weltator.entity.Contacts;
import com.weltator.entity.Friend;
import com.weltator.presenter.RmdContactsPresenter;
import com.weltator.util.ToastUtils;
import com.weltator.view.IErrorMsgView;
import com.weltator.view.IRecommendContactView;
import com.weltator.widget.TitleBar;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐认识的人
 */
@ContentView(R.layout.activity_recommendcontact)
public class RecommendContactActivity extends BaseActivity 
	implements TitleBar.OnTitleBarListener,IRecommendContactView,IErrorMsgView{
	@ViewInject(R.id.btn_requestall)
	Button btn_requestall;
	@ViewInject(R.id.lv_contact)
	ListView lv_contact;
	
	private TitleBar mTitleBar;
	private RmdContactsPresenter rcp;
	/**
	 * ltIds and ltPhones are refilled just before each rcp call, because the presenter reads them
	 * through the getters.
	 */
	private List<Integer> ltIds;
	private List<String> ltPhones;
	private RecommendContactAdapter adapter;
	/**
	 * 0 until a list arrives, 1 for phone contacts, 2 for recommended users.
	 */
	private int dataType;
	/**
	 * Set true by the bottom button and false by a row tap; the success callbacks go home only
	 * when it is true.
	 */
	private boolean bTouchBottom;

	@Override
	protected void init() {
		displayTitleBar();
		mTitleBar = getTitleBar();
		mTitleBar.setRightText(getString(R.string.str_jump));
		mTitleBar.setLeftImage(0);
		mTitleBar.setOnTitleBarListener(this);
		
		ltIds = new ArrayList<Integer>();
		ltPhones = new ArrayList<String>();
		
		rcp = new RmdContactsPresenter(this, this);
		rcp.getRecommendList();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLeftClick(View v) {
		
	}

	@Override
	public void onRightClick(View v) {
		gotoHome();		
	}
	
	@OnClick({R.id.btn_requestall})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.btn_requestall:
			bTouchBottom = true;
			// Until a list has arrived ltF is null, and the button asks no one.
			if (dataType == 1) {
				// 类型为1时邀请手机联系人
				ltPhones.clear();
				// Every phone contact shown is collected, so the invite covers the whole list.
				for(int i = 0; i < ltC.size(); i++) {
					Contacts ct = ltC.get(i);
					ltPhones.add(ct.getPhone());
				}
				rcp.inviteFriend();
			} else if (ltF != null) {
				ltIds.clear();
				for(int i = 0; i < ltF.size(); i++) {
					Friend fd = ltF.get(i);
					ltIds.add(Integer.valueOf(fd.getUid()));
				}
				rcp.addFriend();
			}
			break;	
		}
	}
	List<Friend> ltF;
	List<Contacts> ltC;
	/**
	 * A null or empty list goes straight to the home screen. The first non-empty list creates the
	 * adapter and the row click listener, and later lists only replace the adapter's data.
	 */
	private void updateContact(List<?> lt) {
		if (lt == null || lt.size() == 0) {
			gotoHome();
			return;
		}
		
		if (adapter == null) {
			adapter = new RecommendContactAdapter(this, lt);
			lv_contact.setAdapter(adapter);
			
			adapter.setOnItemClickListener(new RecommendContactAdapter.OnItemClickListener() {

				@Override
				public void onItemClick(View view) {
					if (view != null) {
						bTouchBottom = false;
						// The tapped row's ViewHolder supplies the phone number or the user id, so
						// only that one entry is requested.
						RecommendContactAdapter.ViewHolder viewHolder = (RecommendContactAdapter.ViewHolder) view.getTag();
						if (dataType == 1) {
							ltPhones.clear();
							ltPhones.add(viewHolder.phone);
							rcp.inviteFriend();
						} else {
							ltIds.clear();
							ltIds.add(Integer.valueOf(viewHolder.id));
							rcp.addFriend();
						}
					}
					
				}
			});
		} else {
			adapter.updateListView(lt);
		}
	}

	@Override
	public void updatePhoneContact(List<Contacts> lt) {
		dataType = 1;
		ltC = lt;
		mTitleBar.setTitle(getString(R.string.str_phone_contact));
		btn_requestall.setText(getString(R.string.str_phone_contact_btn));
		updateContact(lt);
	}

	@Override
	public void updateRecommendContact(List<Friend> lt) {
		dataType = 2;
		ltF = lt;
		mTitleBar.setTitle(getString(R.string.str_recommend_contact));
		btn_requestall.setText(getString(R.string.str_recommend_contact_btn));
		updateContact(lt);
	}

	@Override
	public void gotoHome() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void inviteFriendSuccess() {
		ToastUtils.showShort(this, getString(R.string.str_invite_friend_hint));
		// After a single row tap the screen stays open so other rows can still be chosen.
		if (bTouchBottom) {
			gotoHome();
		}
	}

	@Override
	public void addFriendSuccess() {
		ToastUtils.showShort(this, getString(R.string.str_add_friend_hint));
		if (bTouchBottom) {
			gotoHome();
		}
	}

	@Override
	public List<Integer> getAddFriend() {
		return ltIds;
	}

	@Override
	public List<String> getInviteFriend() {
		return ltPhones;
	}

	@Override
	public void showErrorMsg(String msg) {
		ToastUtils.showShort(this, msg);
	}

}
