/*
 * Shows a list of Friend entries and supplies the friend and status for removal. Receives removal,
 * add-friend and progress callbacks.
 */
package com.weltator.view;

import com.weltator.entity.Friend;

import java.util.List;

public interface IBlackListView {
    void updateBlackList(List<Friend> listfriend);

    int getOutBlackStatus();

    void outBlackSuccess();

    Friend getOutBlackFriend();

    void addFriendSuccess(Friend fd);
    
	void showProgress();

	void closeProgress();
}
