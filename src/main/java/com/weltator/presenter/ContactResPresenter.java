/*
 * Lets the user choose contact resource categories. getContactResList loads the choices into the
 * view, and saveContactRes sends the ids the view reports as selected back through
 * ContactsManager. Both wrap their request in view progress and send failures to IErrorMsgView.
 */
package com.weltator.presenter;

import com.weltator.entity.ParentData;
import com.weltator.manager.ContactsManager;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.view.IContactResourceView;
import com.weltator.view.IErrorMsgView;

import java.util.List;

public class ContactResPresenter {

	private IContactResourceView iContactResourceView;
	
	private IErrorMsgView iErrorMsgView;
	
	private ContactsManager contactsManager;
	
	public ContactResPresenter(IContactResourceView iContactResourceView, IErrorMsgView iErrorMsgView) {
		this.iContactResourceView = iContactResourceView;
		this.iErrorMsgView = iErrorMsgView;
		contactsManager = new ContactsManager();
	}
	
	public void saveContactRes() {
		List<Integer> resList = iContactResourceView.getResourceIds();
		// A null or empty selection calls notSelect and sends nothing.
		if (resList == null || resList.size() == 0) {
			iContactResourceView.notSelect();
			return;
		}
		// Each id is followed by a comma, including the last: ids 3 and 5 give "3,5,".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < resList.size(); i++) {
			sb.append(resList.get(i));
			sb.append(",");
		}
		String resIds = sb.toString();
		iContactResourceView.showProgress();
		contactsManager.setContactsResource(resIds, new OnFinishListener<Object>() {
			@Override
			public void onSuccess(Object result) {
				iContactResourceView.closeProgress();
				// complete is called only after the request succeeds; the result object is never
				// read.
				iContactResourceView.complete();
			}
			
			@Override
			public void onFailure(String errorMsg) {
				iContactResourceView.closeProgress();
				iErrorMsgView.showErrorMsg(errorMsg);
			}
		});
	}
	
	public void getContactResList() {
		iContactResourceView.showProgress();
		contactsManager.getContactsResList(new OnFinishListener<List<ParentData>>() {
			@Override
			public void onSuccess(List<ParentData> result) {
				iContactResourceView.closeProgress();
				iContactResourceView.updateContactResource(result);
			}
			
			@Override
			public void onFailure(String errorMsg) {
				iContactResourceView.closeProgress();
				iErrorMsgView.showErrorMsg(errorMsg);
			}
		});
	}
}
