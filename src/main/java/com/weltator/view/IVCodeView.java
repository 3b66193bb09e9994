package com.weltator.view;

/**
 * Phone entry and the resend countdown of the screens that request an SMS code.
 */
public interface IVCodeView {
	String getPhone();

	void phoneError();

	void startTime();

	void stopTime();

	void showProgress();

	void closeProgress();
}
