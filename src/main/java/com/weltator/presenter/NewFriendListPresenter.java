/*
 * Loads the friend entries whose status is below the waiting status and passes them to the list
 * view, then answers a tap on one entry by sending an add request for it. getNewFriendList fills
 * ltFriend, and addFriend later edits that list in place by position, so the list must be loaded
 * first. Each request shows progress on the view. Each answer closes the progress, then either
 * reports success or passes the error text to the error view.
 */
package com.weltator.presenter;

import com.weltator.entity.Friend;
import com.weltator.manager.ContactsManager;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.view.IErrorMsgView;
import com.weltator.view.INewFriendListView;

import java.util.List;

public class NewFriendListPresenter
{
    private INewFriendListView iNewFriendListView;
    private IErrorMsgView iErrorMsgView;
    private ContactsManager contactsManager;
    /**
     * The list last given to the view. addFriend replaces entries in it by index, which keeps it
     * and the view's list in step.
     */
    private List<Friend> ltFriend;

    public NewFriendListPresenter(INewFriendListView iNewFriendListView, IErrorMsgView iErrorMsgView)
    {
        this.iNewFriendListView = iNewFriendListView;
        this.iErrorMsgView = iErrorMsgView;
        this.contactsManager = new ContactsManager();
    }

    public void getNewFriendList()
    {
        // Keeps the returned list itself, because later replacements must reach the same entries
        // the view is showing.
        ltFriend = contactsManager.getFriendListByLessThanStatus(ContactsManager.STATUS_WAITTING);
        iNewFriendListView.updateNewFriendList(ltFriend);
    }

    /**
     * pos must be the index of fd in ltFriend as last loaded. A null fd does nothing and shows no
     * progress.
     */
    public void addFriend(final Friend fd, final int pos)
    {
        if (fd != null)
        {
            iNewFriendListView.showProgress();
            // A waiting entry is sent with the value 2 and always ends in acceptFriendSuccess. An
            // entry with STATUS_DF is sent with 1, and its success callback depends on the status
            // that comes back.
            if (fd.getStatus() == ContactsManager.STATUS_WAITTING)
            {
                contactsManager.addFriend(fd.getFriend_uid() + "", 2, "", new OnFinishListener<List<Friend>>()
                {
                    @Override
                    public void onSuccess(List<Friend> resultList)
                    {
                        // Only the first returned friend is used. It replaces the entry at pos so
                        // the list order is kept, and it takes over the local id before being
                        // stored. An answer with no friend only closes the progress.
                        if (resultList == null || resultList.isEmpty())
                        {
                            iNewFriendListView.closeProgress();
                            return;
                        }
                        Friend result = resultList.get(0);
                        // Removing and then adding at the same index swaps one entry. For a list
                        // [A, B, C] and pos 1, B is replaced and the list becomes [A, R, C].
                        ltFriend.remove(pos);
                        ltFriend.add(pos, result);
                        // Runs before updateFriend so that the stored row is the existing one,
                        // keyed by the local id.
                        result.setId(fd.getId());
                        contactsManager.updateFriend(result);
                        iNewFriendListView.updateNewFriendList(ltFriend);
                        iNewFriendListView.closeProgress();
                        iNewFriendListView.acceptFriendSuccess();
                    }

                    @Override
                    public void onFailure(String errorMsg)
                    {
                        iNewFriendListView.closeProgress();
                        iErrorMsgView.showErrorMsg(errorMsg);
                    }
                });
            }
            else if (fd.getStatus() == ContactsManager.STATUS_DF)
            {
                contactsManager.addFriend(fd.getFriend_uid() + "", 1, "", new OnFinishListener<List<Friend>>()
                {
                    @Override
                    public void onSuccess(List<Friend> resultList)
                    {
                        if (resultList == null || resultList.isEmpty())
                        {
                            iNewFriendListView.closeProgress();
                            return;
                        }
                        Friend result = resultList.get(0);
                        ltFriend.remove(pos);
                        ltFriend.add(pos, result);
                        result.setId(fd.getId());
                        contactsManager.updateFriend(result);
                        iNewFriendListView.updateNewFriendList(ltFriend);
                        iNewFriendListView.closeProgress();
                        // If the returned status is neither adding nor friend, the list is still
                        // updated and the progress closed, but no success callback is made.
                        if (result.getStatus() == ContactsManager.STATUS_ADDDING)
                        {
                            iNewFriendListView.addFriendSuccess();
                        }
                        else if (result.getStatus() == ContactsManager.STATUS_FRIEND)
                        {
                            iNewFriendListView.acceptFriendSuccess();
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg)
                    {
                        iNewFriendListView.closeProgress();
                        iErrorMsgView.showErrorMsg(errorMsg);
                    }
                });
            }
        }
    }
}
