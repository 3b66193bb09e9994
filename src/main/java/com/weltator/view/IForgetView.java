package com.weltator.view;

/**
 * Extends IVCodeView with a code getter and a confirmation-success callback.
 */
public interface IForgetView extends IVCodeView {

	String getCode();

	void confirmSuccess();

}
