/*
 * Supplies the current user's profile to the "mine" view, using the local DB copy when one exists.
 * The contact detail is fetched from the server only when getUserToDB returns null. The fetched
 * user is stored locally and then shown.
 */
package com.weltator.presenter;

import com.weltator.entity.ContactsDetail;
import com.weltator.entity.User;
import com.weltator.manager.ContactsManager;
import com.weltator.manager.UserManager;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.util.SharedPreferencesUtil;
import com.weltator.view.IErrorMsgView;
import com.weltator.view.IMineView;

public class MinePresenter {

    IMineView iMineView;
    IErrorMsgView iErrorMsgView;
    ContactsManager contactsManager;
    UserManager userManager;

    public MinePresenter( IMineView iMineView, IErrorMsgView iErrorMsgView ){
        this.iMineView = iMineView;
        this.iErrorMsgView = iErrorMsgView;
        contactsManager = new ContactsManager();
        userManager = new UserManager();
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(){
        int uid = SharedPreferencesUtil.getCurrentUserId();
        User user = userManager.getUserToDB(uid);
        // A DB copy is shown without asking the server, so server-side changes are not picked up
        // here.
        if( user == null){
            contactsManager.getContactsDetail(uid, new OnFinishListener<ContactsDetail>() {
                @Override
                public void onSuccess(ContactsDetail result) {

                    // 存到DB
                    userManager.saveUserToDB(result.getUser());

                    iMineView.updateUserInfo( result.getUser() );
                }

                @Override
                public void onFailure(String errorMsg) {
                    iErrorMsgView.showErrorMsg( errorMsg );
                }
            });

        }else{
            iMineView.updateUserInfo( user );
        }
    }
}
