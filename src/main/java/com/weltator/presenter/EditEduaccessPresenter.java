/*
 * Validates and saves one education entry from an IEditEduaccessView. Each month-level date gets
 * day 1 appended. The end must be later than the start unless the end text equals the literal
 * checked below. Valid entries go to ContactsManager.setEduBackground, and the saved Eduaccess is
 * handed back to the view.
 */
package com.weltator.presenter;

import com.weltator.entity.Eduaccess;
import com.weltator.manager.ContactsManager;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.util.DateFormatUtils;
import com.weltator.view.IEditEduaccessView;
import com.weltator.view.IErrorMsgView;

public class EditEduaccessPresenter {

	private IEditEduaccessView iEditEduaccessView;
	
	private IErrorMsgView iErrorMsgView;
	
	private ContactsManager contactsManager;
	
	public EditEduaccessPresenter(IEditEduaccessView iEditEduaccessView, IErrorMsgView iErrorMsgView) {
		this.iEditEduaccessView = iEditEduaccessView;
		this.iErrorMsgView = iErrorMsgView;
		contactsManager = new ContactsManager();
	}
	
	public void setEduBackground() {
		int id	 = iEditEduaccessView.getId();
		String school = iEditEduaccessView.getSchool();
		String profession = iEditEduaccessView.getProfession();
		String schooling = iEditEduaccessView.getShooling();
		// Appends day 1 to the start text, e.g. "2010-9" becomes "2010-9-1", and this form is what
		// gets sent.
		String startdate = iEditEduaccessView.getStartTime() + "-1";
		String enddate = iEditEduaccessView.getEndTime();
		boolean isPass = false;
		long lstart = 0;
		long lend = 0;
		// For this literal end no dates are parsed: both values stay 0 and the end is sent
		// unchanged without a day. Otherwise the end also gets day 1 and both dates are parsed for
		// the comparison.
		if (enddate.equals("至今")) {
			isPass = true;
		}else {
			enddate = enddate + "-1";	
			lstart = DateFormatUtils.formatStringToLong2(startdate);
			lend = DateFormatUtils.formatStringToLong2(enddate);
		}
		// The end must be strictly later: a start and an end of "2010-9" give equal values and go
		// to dateError without a request.
		if (lend > lstart || isPass) {
			iEditEduaccessView.showProgress();
			contactsManager.setEduBackground(id + "", school, profession, schooling, startdate, enddate, new OnFinishListener<Eduaccess>() {
				@Override
				public void onSuccess(Eduaccess result) {
					iEditEduaccessView.closeProgress();
					iEditEduaccessView.saveSuccess(result);
				}
				
				@Override
				public void onFailure(String errorMsg) {
					iEditEduaccessView.closeProgress();
					iErrorMsgView.showErrorMsg(errorMsg);
				}
			});
		}else {
			iEditEduaccessView.dateError();
		}
		
	}
}
