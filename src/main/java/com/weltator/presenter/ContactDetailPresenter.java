/*
 * Drives a contact's detail screen through ContactsManager: loading the profile, deleting,
 * blacklisting and adding the contact. Each action except adding opens progress and closes it in
 * both callbacks, and failures go to IErrorMsgView. Server answers are merged into the local
 * friend store: a delete writes the returned status onto the local row, and a blacklist inserts or
 * updates a row depending on the view's contact status. A loaded profile that is the current
 * user's own is also saved through UserManager.
 */
package com.weltator.presenter;

import com.weltator.app.JYApplication;
import com.weltator.entity.ContactsDetail;
import com.weltator.entity.Friend;
import com.weltator.manager.ContactsManager;
import com.weltator.manager.UserManager;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.util.SharedPreferencesUtil;
import com.weltator.util.http.NetUtils;
import com.weltator.view.IContactDetailView;
import com.weltator.view.IErrorMsgView;

import java.util.ArrayList;
import java.util.List;

public class ContactDetailPresenter {
	
	private ContactsManager contactsManager;
	
	private UserManager userManager;
	
	private IContactDetailView iContactDetailView;
	
	private IErrorMsgView iErrorMsgView;

	public ContactDetailPresenter(IContactDetailView iContactDetailView, 
			IErrorMsgView iErrorMsgView) {
		this.iContactDetailView = iContactDetailView;
		this.iErrorMsgView = iErrorMsgView;
		contactsManager = new ContactsManager();
		userManager = new UserManager();
	}
	
	public void getContactDetail(final int uid) {
		// Without a network only netError is shown: no request is made and no progress is opened.
		if (!NetUtils.isNetworkAvailable(JYApplication.getAppContext())) {
			iContactDetailView.netError();
		}else {
			iContactDetailView.showProgress();
			contactsManager.getContactsDetail(uid, new OnFinishListener<ContactsDetail>() {
				@Override
				public void onSuccess(ContactsDetail result) {
					int currUid = SharedPreferencesUtil.getCurrentUserId();
					// When the viewed uid is the stored current user id, the fetched user replaces
					// the locally stored one.
					if (uid == currUid) {
						userManager.saveUserToDB(result.getUser());
					}
					iContactDetailView.updateInfo(result);
					iContactDetailView.closeProgress();
				}
	
				@Override
				public void onFailure(String errorMsg) {
					iContactDetailView.closeProgress();
					iErrorMsgView.showErrorMsg(errorMsg);
				}
			});
		}
	}
	
	public void delFriend(final int fid) {
		iContactDetailView.showProgress();
		contactsManager.delFriend(fid, new OnFinishListener<Integer>() {
			@Override
			public void onSuccess(Integer result) {
				// The server's integer answer becomes the local friend's status, so the row is
				// updated rather than removed; the lookup's result is used directly, so the row
				// must already exist.
				Friend fd = contactsManager.getFriendByFriendId(fid);
				fd.setStatus(result);
				contactsManager.updateFriend(fd);
				iContactDetailView.closeProgress();
				iContactDetailView.deleteContactSuccess();
			}
			
			@Override
			public void onFailure(String errorMsg) {
				iContactDetailView.closeProgress();
				iErrorMsgView.showErrorMsg(errorMsg);
			}
		});
	}
	
	public void addBlack(final int fid) {
		iContactDetailView.showProgress();
		// Passes 1 as the second argument to addBlackList.
		contactsManager.addBlackList(fid, 1, new OnFinishListener<Friend>() {

			@Override
			public void onSuccess(Friend result) {
				int type = iContactDetailView.getContactStatus();
				// For view status 0 the returned friend is inserted as a new local row. For any
				// other status the existing row's id is copied onto the result, so updateFriend
				// overwrites that row with the server's data.
				if (type == 0) {
					List<Friend> list = new ArrayList<Friend>();
					list.add(result);
					contactsManager.addFriendForDB(list);
				}else {
					Friend fd = contactsManager.getFriendByFriendId(fid);
					result.setId(fd.getId());
					contactsManager.updateFriend(result);
				}
				iContactDetailView.closeProgress();
				iContactDetailView.addBlackSuccess();
			}

			@Override
			public void onFailure(String errorMsg) {
				iContactDetailView.closeProgress();
				iErrorMsgView.showErrorMsg(errorMsg);
			}
		});
	}
	
	/**
	 * 通过好友的uid来获取好友
	 * @param friendUid
	 * @return
	 */
	public Friend getContactByUid(int friendUid) {
		// Returns synchronously whatever ContactsManager.getFriendByFriendId gives, the same
		// lookup the callbacks use to find the local row.
		return contactsManager.getFriendByFriendId(friendUid);
	}
	
	/**
	 * 添加好友
	 * @param friendUid
	 * @param type
	 */
	public void addFriend(final  int friendUid,final int type) {
		// Only the first returned friend is used. It takes over the local row's id, so a local row
		// for friendUid must exist. Type 1 opens the contact request, and any other type reports
		// that the friend was added. An answer with no friend changes nothing.
		contactsManager.addFriend(friendUid + "", type, "", new OnFinishListener<List<Friend>>() {
			
			@Override
			public void onSuccess(List<Friend> resultList) {
				if (resultList == null || resultList.isEmpty()) {
					return;
				}
				Friend result = resultList.get(0);
				Friend friend = contactsManager.getFriendByFriendId(friendUid);
				result.setId(friend.getId());
				contactsManager.updateFriend(result);
				if (type == 1) {
					iContactDetailView.askContact();
				}else {
					iContactDetailView.addFriendSuccess();
				}
			}
			
			@Override
			public void onFailure(String errorMsg) {
				// Only the message is shown: addFriend opens no progress, so there is none to
				// close.
				iErrorMsgView.showErrorMsg(errorMsg);
			}
		});
	}

}
