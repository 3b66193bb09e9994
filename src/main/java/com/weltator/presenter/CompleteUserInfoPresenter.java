/*
 * Validates the profile form in an ICompleteInfoView and saves it as a User through UserManager,
 * with the presenter itself as the OnFinishListener for that save. On success the returned user is
 * given the current user id and stored in the database before the view is told. On failure
 * progress is closed and the message goes to IErrorMsgView.
 */
package com.weltator.presenter;

import android.text.TextUtils;

import com.weltator.entity.User;
import com.weltator.manager.ContactsManager;
import com.weltator.manager.UserManager;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.util.SharedPreferencesUtil;
import com.weltator.view.ICompleteInfoView;
import com.weltator.view.IErrorMsgView;

public class CompleteUserInfoPresenter implements OnFinishListener<User>{

	private ContactsManager contactsManager;
	
	private IErrorMsgView iErrorMsgView;
	
	private ICompleteInfoView iCompleteInfoView;
	
	private UserManager userManager;

	public CompleteUserInfoPresenter(ICompleteInfoView iCompleteInfoView, IErrorMsgView iErrorMsgView) {
		contactsManager = new ContactsManager();
		userManager = new UserManager();
		this.iErrorMsgView = iErrorMsgView;
		this.iCompleteInfoView = iCompleteInfoView;
	}
	
	public void saveUserInfo() {
		User user = new User();
		String username = iCompleteInfoView.getName();
		// Each required text field ends the save silently when empty: no progress, no message and
		// no request. The industry id is read without any check.
		if (TextUtils.isEmpty(username)) {
			return;
		}
		
		String company = iCompleteInfoView.getCompany();
		if (TextUtils.isEmpty(company)) {
			return;
		}
		
		String city = iCompleteInfoView.getCity();
		if (TextUtils.isEmpty(city)) {
			return;
		}
		
		int industry = iCompleteInfoView.getWorkfunctionId();
		
		String position = iCompleteInfoView.getPlace();
		if (TextUtils.isEmpty(position)) {
			return;
		}
		
		user.setUsername(username);
		user.setCity(city);
		user.setCompany(company);
		user.setPosition(position);
		user.setIndustry_id(industry);
		iCompleteInfoView.showProgress();
		// Passing this routes the answer to onSuccess or onFailure below.
		userManager.saveUserInfo(user, this);
	}

	@Override
	public void onSuccess(User result) {
		// The returned user takes the id from SharedPreferencesUtil.getCurrentUserId before
		// saving, so the local row is keyed by that stored id.
		result.setUid(SharedPreferencesUtil.getCurrentUserId());
		userManager.saveUserToDB(result);
		iCompleteInfoView.closeProgress();
		iCompleteInfoView.saveSuccess();
	}

	@Override
	public void onFailure(String errorMsg) {
		iCompleteInfoView.closeProgress();
		iErrorMsgView.showErrorMsg(errorMsg);
	}
	
}
