/*
 * Supplies school, profession, getShooling value, start and end times as strings plus an id.
 * Receives the saved Eduaccess, a date error and progress callbacks.
 */
package com.weltator.view;

import com.weltator.entity.Eduaccess;

public interface IEditEduaccessView {

	String getSchool();

	String getProfession();

	String getShooling();

	String getStartTime();

	String getEndTime();

	int getId();

	void saveSuccess(Eduaccess eduAccess);

	void dateError();

	void showProgress();

	void closeProgress();
}
