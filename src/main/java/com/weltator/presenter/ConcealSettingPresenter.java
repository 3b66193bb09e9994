/*
 * Reads two on/off privacy settings from SetUpManager into an IConcealSettingView and writes
 * changes back as 1 for on and 0 for off.
 */
package com.weltator.presenter;

import com.weltator.app.AppConstant;
import com.weltator.manager.SetUpManager;
import com.weltator.view.IConcealSettingView;
import com.weltator.view.IErrorMsgView;

public class ConcealSettingPresenter {
	
	private IErrorMsgView iErrorMsgView;
	
	private IConcealSettingView iConcealSettingView;
	
	private SetUpManager setUpManager;

	public ConcealSettingPresenter(IConcealSettingView iConcealSettingView, IErrorMsgView iErrorMsgView) {
		this.iErrorMsgView = iErrorMsgView;
		this.iConcealSettingView = iConcealSettingView;
		setUpManager = new SetUpManager();
	}
	
	public void getSwtich() {
		// Reads use the KEY_ constants, while the setters below write with the SET_ constants.
		iConcealSettingView.setAutoAddAddress(setUpManager.getLocSetUp(AppConstant.KEY_SET_AUTO_CONTACTS));
		iConcealSettingView.setConcealAddContact(setUpManager.getLocSetUp(AppConstant.KEY_SET_ADD_FRIEND));
	}
	
	public void setAddressSwitch(boolean ison) {
		// true is sent as 1 and false as 0; setFriendSwitch applies the same mapping.
		int status = 0;
		if (ison) {
			status = 1;
		}
		setUpManager.setSetUp(AppConstant.SET_AUTO_CONTACTS, status);
	}
	
	public void setFriendSwitch(boolean ison)  {
		int status = 0;
		if (ison) {
			status = 1;
		}
		setUpManager.setSetUp(AppConstant.SET_ADD_FRIEND, status);
	}
	

}
