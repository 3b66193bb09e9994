/*
 * Shows a progress indicator, optionally with a message, and closes it.
 */
package com.weltator.view;

public interface IProgressBar {
	
	void showProgress();
	
	void showProgress(String msg);
	
	void closeProgress();
}
