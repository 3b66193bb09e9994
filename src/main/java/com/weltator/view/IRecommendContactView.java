/*
 * Receives phone contacts and recommended friends as separate lists, and returns the entries
 * chosen for inviting and adding. Receives invite, add, navigation and progress callbacks.
 */
package com.weltator.view;

import com.weltator.entity.Contacts;
import com.weltator.entity.Friend;

import java.util.List;

public interface IRecommendContactView {

	void updatePhoneContact(List<Contacts> listContacts);

	void updateRecommendContact(List<Friend> listFriends);

	/**
	 * Invite targets are Strings while add targets are Integer ids, so the two selections travel
	 * in separate lists.
	 */
	List<String> getInviteFriend();

	List<Integer> getAddFriend();

	void inviteFriendSuccess();

	void addFriendSuccess();

	void gotoHome();

	void showProgress();

	void closeProgress();
}
