/*
 * Shows a ParentData list and returns the selected resource ids. Receives completion, no-selection
 * and progress callbacks.
 */
package com.weltator.view;

import com.weltator.entity.ParentData;

import java.util.List;

public interface IContactResourceView {

	void updateContactResource(List<ParentData> contactResourceList);

	List<Integer> getResourceIds();

	void complete();
	
	void notSelect();

	void showProgress();

	void closeProgress();
}
