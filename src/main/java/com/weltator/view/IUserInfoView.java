package com.weltator.view;

import com.weltator.entity.User;

/**
 * Shows the current user's stored profile.
 */
public interface IUserInfoView {
	void updateUserInfo(User user);
}
