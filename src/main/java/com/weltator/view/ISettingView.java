/*
 * Toggles a progress indicator and is told when quitting succeeds.
 */
package com.weltator.view;

public interface ISettingView {
	void showProgress();

	void closeProgress();


	void quitSuccess();

}
