/*
 * Builds the list of phone contacts who are not yet friends, and uploads the address book.
 * getAddressList runs synchronously: it reads friends with a status below STATUS_INFRIENDBLACK and
 * the device contacts, drops every contact whose normalized phone matches a friend's, and pushes
 * the rest plus the current username to the view. uploadAddress calls the manager's upload and, on
 * success, rebuilds the list through getAddressList.
 */
package com.weltator.presenter;

import com.weltator.entity.Contacts;
import com.weltator.entity.Friend;
import com.weltator.entity.User;
import com.weltator.manager.ContactsManager;
import com.weltator.manager.UserManager;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.util.SharedPreferencesUtil;
import com.weltator.util.ValidateUtil;
import com.weltator.view.IAddressListView;
import com.weltator.view.IErrorMsgView;

import java.util.ArrayList;
import java.util.List;

public class AddressListPresenter {

    private IAddressListView iAddressListView;

    private ContactsManager contactsManager;

    private IErrorMsgView iErrorMsgView;

    private UserManager userManager;

    public AddressListPresenter(IAddressListView iAddressListView, IErrorMsgView iErrorMsgView) {
        this.iAddressListView = iAddressListView;
        this.iErrorMsgView = iErrorMsgView;
        contactsManager = new ContactsManager();
        userManager = new UserManager();
    }

    public void getAddressList() {
        iAddressListView.showProgress();

        List<Contacts> ltResult = new ArrayList<>();

        // Only friends whose status is below STATUS_INFRIENDBLACK count as existing for the
        // filter.
        List<Friend> ltFriend = contactsManager.getFriendListByLessThanStatus(ContactsManager.STATUS_INFRIENDBLACK);

        //自定义获取通讯录
        List<Contacts> ltContacts = contactsManager.readAddress();

        if (ltContacts != null && ltContacts.size() > 0) {
            if (ltFriend != null && ltFriend.size() > 0) {
                // Each contact is compared against every friend, so the cost grows with contacts
                // times friends.
                for (int i = 0; i < ltContacts.size(); i++) {
                    boolean exist = false;
                    Contacts ct = ltContacts.get(i);
                    //转换手机号
                    String cPhone = ValidateUtil.replayPhone(ct.getPhone());
                    for (int j = 0; j < ltFriend.size(); j++) {
                        Friend fd = ltFriend.get(j);
                        String fPhone = ValidateUtil.replayPhone(fd.getPhone());
                        //如果 手机号存在，则不显示
                        if (fPhone.equals(cPhone)) {
                            exist = true;
                            break;
                        }
                    }
                    // For example, with contacts A and B and one friend with A's phone, only B is
                    // kept.
                    if (!exist) ltResult.add(ct);
                }
            } else {
                // With no qualifying friends, every contact is shown.
                ltResult.addAll(ltContacts);
            }
        }

        int uid = SharedPreferencesUtil.getCurrentUserId();
        User user = userManager.getUserToDB(uid);
        // The username is set only if a local User row exists for the current id.
        if (user != null) iAddressListView.setUserName(user.getUsername());

        // An empty list is passed when the device has no contacts.
        iAddressListView.updateAddressList(ltResult);
        iAddressListView.closeProgress();
    }

    public void uploadAddress() {
        iAddressListView.showProgress();
        contactsManager.uploadAddressList(new OnFinishListener<List<Contacts>>() {
            @Override
            public void onSuccess(List<Contacts> result) {
                iAddressListView.closeProgress();
                // Progress is closed first; getAddressList then shows and closes it again while it
                // rebuilds.
                getAddressList();
                iAddressListView.uploadAddressSuccess();
            }

            @Override
            public void onFailure(String errorMsg) {
                iAddressListView.closeProgress();
                iErrorMsgView.showErrorMsg(errorMsg);
            }
        });
    }

}
