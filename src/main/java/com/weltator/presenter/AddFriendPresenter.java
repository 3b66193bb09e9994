/*
 * Sends a friend request and stores the result in the local friend records. addFriend takes the
 * friend id and message from the view; an empty message is replaced by a greeting built from the
 * current user's stored profile. On success the first returned Friend is inserted, or updates the
 * matching local row, and is then passed to the view.
 */
package com.weltator.presenter;

import android.text.TextUtils;

import com.weltator.R;
import com.weltator.app.JYApplication;
import com.weltator.entity.Friend;
import com.weltator.entity.User;
import com.weltator.manager.ContactsManager;
import com.weltator.manager.UserManager;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.util.SharedPreferencesUtil;
import com.weltator.view.IAddFriendView;
import com.weltator.view.IErrorMsgView;

import java.util.List;

public class AddFriendPresenter {

    private IAddFriendView iAddFriendView;

    private ContactsManager contactsManager;

    private IErrorMsgView iErrorMsgView;

    private UserManager userManager;

    public AddFriendPresenter(IAddFriendView iAddFriendView, IErrorMsgView iErrorMsgView) {
        this.iAddFriendView = iAddFriendView;
        this.iErrorMsgView = iErrorMsgView;
        contactsManager = new ContactsManager();
        userManager = new UserManager();
    }

    public void addFriend() {
        int friendId = iAddFriendView.getFriendId();
        String content = iAddFriendView.getContent();
        iAddFriendView.showProgress();
        // The generated greeting is used only when the typed message is empty.
        if (TextUtils.isEmpty(content)) content = getAskContent();
        contactsManager.addFriend(friendId + "", 1, content, new OnFinishListener<List<Friend>>() {
            @Override
            public void onSuccess(final List<Friend> resultList) {
                if (resultList != null && resultList.size() > 0) {
                    final Friend result = resultList.get(0);
                    // The local lookup by friend uid decides between inserting a new row and
                    // updating an existing one.
                    Friend friend = contactsManager.getFriendByFriendId(result.getFriend_uid());
                    if (friend == null) {
                        // The whole returned list is inserted, although only the first entry was
                        // checked.
                        contactsManager.addFriendForDB(resultList);
                    } else {
                        // Copying the local id onto the server result makes the update apply to
                        // the existing row.
                        result.setId(friend.getId());
                        contactsManager.updateFriend(result);
                    }
                }
                iAddFriendView.closeProgress();

                if (resultList != null && resultList.size() > 0) {
                    iAddFriendView.sendSuccess(resultList.get(0));
                } else {
                    // An empty result is still reported through sendSuccess, with null.
                    iAddFriendView.sendSuccess(null);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                iAddFriendView.closeProgress();
                iErrorMsgView.showErrorMsg(errorMsg);
            }
        });
    }

    public String getAskContent() {
        User u = userManager.getUserToDB(SharedPreferencesUtil.getCurrentUserId());
        // Company, position and username are joined with no separator before formatting; for
        // example "Acme", "Engineer" and "Li" become "AcmeEngineerLi".
        return String.format(JYApplication.getAppContext().getString(R.string.str_addfriend_content), u.getCompany() + u.getPosition() + u.getUsername());
    }

}
