/*
 * Supplies two password entries, a phone and a verification code. Receives success, mismatch,
 * password-error and progress callbacks.
 */
package com.weltator.view;

public interface ISetPasswordView {
	String getPassword();

	String getPassword2();

	String getPhone();

	String getVCode();

	void updateSuccess();

	void passwordNotSameError();

	void passwordError();
	
	void showProgress();

	void closeProgress();
}
