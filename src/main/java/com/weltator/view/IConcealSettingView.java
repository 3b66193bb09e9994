/*
 * Receives two boolean flags, one through setAutoAddAddress and one through setConcealAddContact.
 */
package com.weltator.view;

public interface IConcealSettingView {

	void setAutoAddAddress(boolean flag);

	void setConcealAddContact(boolean flag);

}
