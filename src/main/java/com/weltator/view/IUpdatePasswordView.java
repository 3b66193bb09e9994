package com.weltator.view;

/**
 * Supplies the old password and both new entries, and reports the check failures and success.
 */
public interface IUpdatePasswordView {
	String getOldPassword();

	String getPassword();

	String getPassword2();

	void oldPasswordError();

	void passwordError();

	void passwordNotSameError();

	void updateSuccess();

	void showProgress();

	void closeProgress();
}
