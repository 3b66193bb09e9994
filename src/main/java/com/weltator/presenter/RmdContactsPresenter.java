/*
 * Builds a recommended-contacts screen and acts on the user's picks. getRecommendList uploads the
 * local address book; a non-empty match list is cached in ltContacts and shown. An empty or failed
 * upload falls back to server-recommended friends, which are cached in ltFriend. inviteFriend and
 * addFriend read the selection from the view, join it into comma-separated text and send it. On
 * success with a single pick, they drop that entry from the matching cache and redisplay it, so
 * each relies on its cache having been filled first.
 */
package com.weltator.presenter;

import com.weltator.entity.Contacts;
import com.weltator.entity.Friend;
import com.weltator.manager.ContactsManager;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.util.Des;
import com.weltator.util.SharedPreferencesUtil;
import com.weltator.view.IErrorMsgView;
import com.weltator.view.IRecommendContactView;

import java.util.List;

public class RmdContactsPresenter {

    private ContactsManager contactsManager;
    private IRecommendContactView iRecommendContactView;
    private IErrorMsgView iErrorMsgView;

    /**
     * Phone-contact matches from the last non-empty upload; inviteFriend removes invited entries
     * from this list.
     */
    private List<Contacts> ltContacts;
    /**
     * Recommended friends from the fallback request; addFriend removes added entries from this
     * list.
     */
    private List<Friend> ltFriend;

    public RmdContactsPresenter(IRecommendContactView iRecommendContactView, IErrorMsgView iErrorMsgView) {
        this.iRecommendContactView = iRecommendContactView;
        contactsManager = new ContactsManager();
        this.iErrorMsgView = iErrorMsgView;
    }

    /**
     * 上传本地联系人，以获取推荐联系人列表，若无推荐则取通过推荐API获取
     */
    public void getRecommendList() {
        // The progress bar stays up through the fallback. It is closed either here on a non-empty
        // result or inside getRecommendFriend.
        iRecommendContactView.showProgress();
        contactsManager.uploadAddressList(new OnFinishListener<List<Contacts>>() {
            @Override
            public void onSuccess(List<Contacts> contactsList) {
                // A null and an empty list both count as no matches and lead to the fallback, as
                // does an upload failure.
                if (contactsList != null && contactsList.size() > 0) {
                    ltContacts = contactsList;
                    iRecommendContactView.closeProgress();
                    iRecommendContactView.updatePhoneContact(contactsList);
                } else {
                    getRecommendFriend();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                getRecommendFriend();
            }
        });
    }

    private void getRecommendFriend() {
        contactsManager.getRecommendFriend(new OnFinishListener<List<Friend>>() {
            @Override
            public void onSuccess(List<Friend> result) {
                ltFriend = result;
                iRecommendContactView.closeProgress();
                iRecommendContactView.updateRecommendContact(result);
            }

            @Override
            public void onFailure(String errorMsg) {
                iRecommendContactView.closeProgress();
                iErrorMsgView.showErrorMsg(errorMsg);
            }
        });
    }

    /**
     * 邀请好友
     */
    public void inviteFriend() {
        final List<String> phoneList = iRecommendContactView.getInviteFriend();
        // List.toString gives "[a, b]"; stripping the brackets leaves "a, b", so the numbers are
        // separated by a comma and a space.
        String phoneText = phoneList.toString().replace("[", "").replace("]", "");
        int uid = SharedPreferencesUtil.getCurrentUserId();
        // The joined numbers are DES-encrypted before they are sent along with the stored current
        // user id.
        String data = Des.encryptDES(phoneText, "DES_KEY_PLACEHOLDER");

        iRecommendContactView.showProgress();
        contactsManager.inviteFriend(uid, data, new OnFinishListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                // Only a single-selection invite prunes the cache; with several numbers selected
                // the displayed list is left unchanged. The match compares phone strings.
                if (phoneList.size() == 1) {
                    for (int i = 0; i < ltContacts.size(); i++) {
                        if (phoneList.get(0).equals(ltContacts.get(i).getPhone())) {
                            // Removing by index and breaking at once means only the first match is
                            // dropped, and the loop never goes on over shifted indices.
                            ltContacts.remove(i);
                            iRecommendContactView.updatePhoneContact(ltContacts);
                            break;
                        }
                    }
                }
                iRecommendContactView.closeProgress();
                iRecommendContactView.inviteFriendSuccess();
            }

            @Override
            public void onFailure(String errorMsg) {
                iRecommendContactView.closeProgress();
                iErrorMsgView.showErrorMsg(errorMsg);
            }
        });
    }

    /**
     * 添加好友
     */
    public void addFriend() {
        final List<Integer> friendIds = iRecommendContactView.getAddFriend();
        // Same joining as inviteFriend: ids [12, 34] become "12, 34".
        String friendIdText = friendIds.toString().replace("[", "").replace("]", "");
        // Sent with an empty string as the third argument.
        int add_status = 1;
        iRecommendContactView.showProgress();
        contactsManager.addFriend(friendIdText, add_status, "", new OnFinishListener<List<Friend>>() {
            @Override
            public void onSuccess(List<Friend> result) {
                if (friendIds.size() == 1) {
                    for (int i = 0; i < ltFriend.size(); i++) {
                        // Unboxing with intValue compares the id numerically against getUid
                        // instead of comparing Integer objects.
                        if (friendIds.get(0).intValue() == ltFriend.get(i).getUid()) {
                            ltFriend.remove(i);
                            iRecommendContactView.updateRecommendContact(ltFriend);
                            break;
                        }
                    }
                }
                // Friends returned by the server are saved through the manager before the view is
                // told the add succeeded.
                contactsManager.addFriendForDB(result);
                iRecommendContactView.closeProgress();
                iRecommendContactView.addFriendSuccess();
            }

            @Override
            public void onFailure(String errorMsg) {
                iRecommendContactView.closeProgress();
                iErrorMsgView.showErrorMsg(errorMsg);
            }
        });
    }

}
