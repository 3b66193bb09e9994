/*
 * Shows the blacklisted friends and takes a chosen friend off the blacklist. outBlackList calls
 * addBlackList with 2 for that friend. If the view reports status 0, the returned Friend replaces
 * the local row. Otherwise a friend request follows, and its first returned Friend replaces the
 * row. Every successful path refreshes the list from local storage through getBlackList.
 */
package com.weltator.presenter;

import com.weltator.entity.Friend;
import com.weltator.manager.ContactsManager;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.view.IBlackListView;
import com.weltator.view.IErrorMsgView;

import java.util.List;

public class BlackListPresenter {

    private IErrorMsgView iErrorMsgView;

    private IBlackListView iBlackListView;

    private ContactsManager contactsManager;

    public BlackListPresenter(IBlackListView iBlackListView, IErrorMsgView iErrorMsgView) {
        this.iErrorMsgView = iErrorMsgView;
        this.iBlackListView = iBlackListView;
        this.contactsManager = new ContactsManager();
    }

    public void outBlackList() {
        final Friend fd = iBlackListView.getOutBlackFriend();
        final int status = iBlackListView.getOutBlackStatus();
        iBlackListView.showProgress();
        contactsManager.addBlackList(fd.getFriend_uid(), 2, new OnFinishListener<Friend>() {
            @Override
            public void onSuccess(Friend result) {
                // With status 0 only the local row is replaced; no friend request is sent.
                if (status == 0) {
                    // Reusing the local id makes updateFriend overwrite the existing row.
                    result.setId(fd.getId());
                    contactsManager.updateFriend(result);
                    getBlackList();
                    iBlackListView.outBlackSuccess();
                    iBlackListView.closeProgress();
                } else {
                    // For any other status a second call sends a friend request with an empty
                    // message. Progress stays open until that call ends.
                    contactsManager.addFriend(fd.getFriend_uid() + "", 1, "", new OnFinishListener<List<Friend>>() {
                        @Override
                        public void onSuccess(List<Friend> result) {
                            // An empty result refreshes the list but skips addFriendSuccess.
                            if (result == null || result.isEmpty()) {
                                getBlackList();
                                iBlackListView.closeProgress();
                                return;
                            }
                            Friend friend = result.get(0);
                            friend.setId(fd.getId());
                            contactsManager.updateFriend(friend);
                            getBlackList();
                            iBlackListView.addFriendSuccess(friend);
                            iBlackListView.closeProgress();
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            iBlackListView.closeProgress();
                            iErrorMsgView.showErrorMsg(errorMsg);
                        }
                    });
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                iBlackListView.closeProgress();
                iErrorMsgView.showErrorMsg(errorMsg);
            }
        });
    }

    public void getBlackList() {
        // Reads only local rows with STATUS_BLACKLIST; no network call is made.
        List<Friend> lt = contactsManager.getFriendListByStatus(ContactsManager.STATUS_BLACKLIST);
        iBlackListView.updateBlackList(lt);
    }

}
