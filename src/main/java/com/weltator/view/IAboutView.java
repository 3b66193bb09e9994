/*
 * Supplies a version name and a URL, and receives update-check, download, quit and progress
 * callbacks.
 */
package com.weltator.view;

import com.weltator.entity.CheckVersion;

public interface IAboutView {
	void haveupdate(CheckVersion checkVersion);

	String getVersionName();

	void noneUpdate();

	String getUrl();

	void downloadSuccess();

	void quitSuccess();
	
	void showProgress();
	
	void closeProgress();
}
