/*
 * Single callback that shows an error message string to the user.
 */
package com.weltator.view;

public interface IErrorMsgView {
	void showErrorMsg(String msg);
}
