/*
 * Supplies message content and a friend id, then receives success with a Friend or failure.
 */
package com.weltator.view;

import com.weltator.entity.Friend;

public interface IAddFriendView {

	String getContent();

	int getFriendId();

	void sendSuccess(Friend fd);

	void sendFail();

	void showProgress();

	void closeProgress();
}
