/*
 * Receives the full Friend list and search results as separate lists, plus a network-error notice.
 */
package com.weltator.view;

import com.weltator.entity.Friend;

import java.util.List;

public interface IContactsView {

    void updateContactsList(List<Friend> listFriends);

    void updateSearchContact(List<Friend> listFriends);
    
    void netError();
}
