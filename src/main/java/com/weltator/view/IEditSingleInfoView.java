/*
 * Supplies one text value and is told when a company, place or name update succeeds.
 */
package com.weltator.view;

public interface IEditSingleInfoView {

	String getContent();

	void updateCompanySuccess();

	void updatePlaceSuccess();

	void updateNameSuccess();

	void showProgress();

	void closeProgress();

}
