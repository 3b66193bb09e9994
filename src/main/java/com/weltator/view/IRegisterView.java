package com.weltator.view;

/**
 * Extends IVCodeView with code and password getters, plus register-success and password-error
 * callbacks.
 */
public interface IRegisterView extends IVCodeView {
	String getCode();

	String getPassword();

	void registerSuccess();

	void passwordError();

}
