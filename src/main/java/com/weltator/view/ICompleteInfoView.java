/*
 * Supplies name, company, place, city and work function id, then receives save-success and
 * progress callbacks.
 */
package com.weltator.view;

public interface ICompleteInfoView {
	String getName();

	String getCompany();

	String getPlace();

	String getCity();

	int getWorkfunctionId();

	void saveSuccess();

	void showProgress();

	void closeProgress();
}
