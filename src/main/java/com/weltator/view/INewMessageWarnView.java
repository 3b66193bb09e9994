/*
 * Receives two boolean flags, one through setReceiveNewMessageNf and one through
 * setNightNotNisturb.
 */
package com.weltator.view;

public interface INewMessageWarnView {

	void setReceiveNewMessageNf(boolean flag);

	void setNightNotNisturb(boolean flag);

}
