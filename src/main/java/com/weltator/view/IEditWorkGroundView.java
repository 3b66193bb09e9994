/*
 * Supplies start and end times, company, work, place and a work-ground id. Receives the saved
 * WorkBackground, a date error and progress callbacks.
 */
package com.weltator.view;

import com.weltator.entity.WorkBackground;

public interface IEditWorkGroundView {

	String getStartTime();

	String getEndTime();

	String getCompany();

	String getWork();

	String getPlace();

	int getWorkGroundId();
	
	void saveSuccess(WorkBackground workground);

	void dateError();

	void showProgress();

	void closeProgress();
}
