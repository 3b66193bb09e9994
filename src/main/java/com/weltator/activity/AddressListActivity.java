/*
 * Shows the phone contacts that the presenter loads, with a hint above the list giving their
 * count, or a no-data layout when there are none. Tapping a contact opens the SMS composer with an
 * invite text that contains the user name, which the presenter supplies through setUserName. The
 * title bar's right button uploads the address book. After a successful upload the screen
 * broadcasts a friend change and reloads the list.
 */
package com.weltator.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weltator.R;
import com.weltator.activity.adapter.AddressListAdapter;
import com.weltator.entity.Contacts;
import com.weltator.presenter.AddressListPresenter;
import com.weltator.util.EventFactory;
import com.weltator.util.ToastUtils;
import com.weltator.view.IAddressListView;
import com.weltator.view.IErrorMsgView;
import com.weltator.widget.TitleBar;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 通讯录界面
 * 
 * 
 */
@ContentView(R.layout.activity_address_list)
public class AddressListActivity extends BaseActivity implements TitleBar.OnTitleBarListener, IAddressListView, IErrorMsgView {

	private TitleBar mTitleBar;
	@ViewInject(R.id.lv_addresslist)
	ListView lv_addresslist;
	@ViewInject(R.id.ll_no_data)
	LinearLayout ll_no_data;
	@ViewInject(R.id.tv_top_hint)
	TextView tv_top_hint;
	private AddressListAdapter adapter;
	private String userName;
	private AddressListPresenter alp;

	@Override
	protected void init() {
		displayTitleBar();
		mTitleBar = getTitleBar();
		mTitleBar.setTitle(getString(R.string.str_contact_address));
		mTitleBar.setLeftImage(R.drawable.nav_back);
		mTitleBar.setLeftText(getString(R.string.back));

		mTitleBar.setOnTitleBarListener(this);
		
		mTitleBar.setRightText(getString(R.string.str_update));
		
		alp = new AddressListPresenter(this, this);

		// Stays empty until setUserName is called, so an invite sent before that holds an empty
		// name.
		userName = "";
		alp.getAddressList();
		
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
		alp.uploadAddress();
	}

	@Override
	public void updateAddressList(List<Contacts> lt) {
		// A null or empty list shows the no-data layout and leaves the adapter and count hint
		// unchanged. A list with contacts hides the no-data layout again.
		if (lt != null && lt.size() > 0) {
			// The adapter and its click listener are made on the first non-empty list only; later
			// lists reuse them through updateListView.
			if (adapter == null) {
				adapter = new AddressListAdapter(this, lt);
				lv_addresslist.setAdapter(adapter);
				adapter.setOnItemClickListener(new AddressListAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View view) {

						if (view != null) {
							// The adapter stores each row's position as an Integer tag; any other
							// tag type would make this cast throw.
							int position = (Integer) view.getTag();
							
							Contacts fd = (Contacts) adapter.getItem(position);
							
							// The smsto URI with ACTION_SENDTO opens an SMS composer addressed to
							// the contact, and the body is filled with the formatted invite.
							Uri smsToUri = Uri.parse("smsto:" + fd.getPhone());  
							Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);  
							intent.putExtra("sms_body", String.format(getString(R.string.str_message_invite_info),userName)); 
							startActivity(intent); 
						}
					}
				});

			} else {
				adapter.updateListView(lt);
			}

			// The count goes in as a string, so 12 contacts fill the hint's placeholder with "12".
			tv_top_hint.setText(String.format(getString(R.string.str_ll_address_hint), lt.size() + ""));
			ll_no_data.setVisibility(View.GONE);
		} else {

			ll_no_data.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void uploadAddressSuccess() {
		ToastUtils.showLargeToast(getString(R.string.str_update_success), Gravity.CENTER);
		EventFactory.getInstance().sendNotification("action_friend_changed");
		// The list is loaded again so the screen matches the uploaded address book.
		alp.getAddressList();
	}

	@Override
	public void setUserName(String userName) {
		this.userName = userName;
	}


	@Override
	public void showErrorMsg(String msg) {
		ToastUtils.showShort(this, msg);
	}
}
