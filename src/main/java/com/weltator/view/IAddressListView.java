/*
 * Receives a Contacts list, an upload-success signal and a user name, and toggles a progress
 * indicator.
 */
package com.weltator.view;

import com.weltator.entity.Contacts;

import java.util.List;

public interface IAddressListView {
    void updateAddressList(List<Contacts> listContacts);

    void uploadAddressSuccess();
    
    void setUserName(String userName);
    
	void showProgress();

	void closeProgress();
}
