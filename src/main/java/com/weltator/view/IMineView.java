/*
 * Single callback that receives a User whose details the screen shows.
 */
package com.weltator.view;

import com.weltator.entity.User;

public interface IMineView {
    void updateUserInfo(User user);
}
