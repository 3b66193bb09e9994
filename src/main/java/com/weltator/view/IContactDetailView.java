/*
 * Displays a ContactsDetail and supplies a contact status code. Receives add-friend, blacklist,
 * delete, askContact, network-error and progress callbacks.
 */
package com.weltator.view;

import com.weltator.entity.ContactsDetail;

public interface IContactDetailView {

	void updateInfo(ContactsDetail contactDetail);

	void addFriendSuccess();

	int getContactStatus();

	void addBlackSuccess();

	void deleteContactSuccess();

	void askContact();

	void netError();

	void showProgress();

	void closeProgress();
}
