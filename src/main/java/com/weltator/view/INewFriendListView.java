/*
 * Receives a Friend list, accept-friend and add-friend success signals, and progress callbacks.
 */
package com.weltator.view;

import com.weltator.entity.Friend;

import java.util.List;

public interface INewFriendListView {
    void updateNewFriendList(List<Friend> listFriend);

    void acceptFriendSuccess();

    void addFriendSuccess();
    
	void showProgress();

	void closeProgress();
}
