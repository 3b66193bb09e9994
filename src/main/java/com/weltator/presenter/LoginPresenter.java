/*
 * Validates phone and password input, logs in through RmqAccountManager and routes the user
 * afterward. The presenter is its own login callback. Input errors go to phoneError or
 * passwordError and never reach the network. On success the login flag and user id are saved, and
 * users with status 0 go to complete-info or home. Other statuses trigger closeUser with the stop
 * date.
 */
package com.weltator.presenter;

import android.text.TextUtils;

import com.weltator.app.AppConstant;
import com.weltator.entity.Friend;
import com.weltator.entity.User;
import com.weltator.manager.ContactsManager;
import com.weltator.manager.IMManager;
import com.weltator.manager.RmqAccountManager;
import com.weltator.manager.SetUpManager;
import com.weltator.manager.UserManager;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.util.EventFactory;
import com.weltator.util.SharedPreferencesUtil;
import com.weltator.util.ValidateUtil;
import com.weltator.view.IErrorMsgView;
import com.weltator.view.ILoginView;

import java.util.List;

public class LoginPresenter implements OnFinishListener<User> {

    private ILoginView iLoginView;
    private RmqAccountManager rmqAccountManager;
    private ContactsManager contactsManager;
    private IErrorMsgView iErrorMsgView;
    private SetUpManager setUpManager;
    private UserManager userManager;

    public LoginPresenter(ILoginView iLoginView, IErrorMsgView iErrorMsgView){
        this.iLoginView = iLoginView;
        this.iErrorMsgView = iErrorMsgView;
        rmqAccountManager = new RmqAccountManager();
        contactsManager = new ContactsManager();
        setUpManager = new SetUpManager();
        userManager = new UserManager();
    }

    public void login(){

        // All spaces are removed before validation, so "138 0000 0000" is checked as
        // "13800000000".
        String loginName = iLoginView.getLoginName().replaceAll( " ", "" );
        if( !ValidateUtil.checkPhoneNumber( loginName ) ){

            iLoginView.phoneError();

        }else{

            String password = iLoginView.getPassword();
            // The password is validated exactly as typed, with no trimming.
            if( !ValidateUtil.checkPassword( password ) ){
                iLoginView.passwordError();

            }else{
                iLoginView.showProgress();

                // Passing this routes the result to onSuccess and onFailure below.
                rmqAccountManager.login(loginName, password, this);
            }

        }
    }

    @Override
    public void onSuccess(User user) {
        iLoginView.closeProgress();

        //---------保存登录状态---------------
        SharedPreferencesUtil.save(AppConstant.KEY_IS_LOGIN, true);

        // 保存当前用户的id
        SharedPreferencesUtil.saveCurrentUserId(user.getUid());
        // The login flag and user id are already stored even when the status check then closes the
        // account.
        if(user.getStatus() == 0){

            // 获取IM token
            IMManager.getToken("asdf", null );


            // No listener is passed above, so nothing here waits on or reacts to the token result.
            if( TextUtils.isEmpty( user.getUsername() ) ){
                // 登录名为空，跳转到完善基本信息
                iLoginView.gotoCompleteInfo();

            }else{

                // 存储到DB
                userManager.saveUserToDB( user );

                iLoginView.gotoHome();

                // On success this sets the global ready flag and broadcasts ACTION_FRIEND_DATA_OK.
                // A failure leaves the flag unchanged.
                contactsManager.getAllFriendList(user.getUid(), new OnFinishListener<List<Friend>>() {
                    @Override
                    public void onSuccess(List<Friend> result) {
                        // 通知好友数据已就绪
                        AppConstant.isFriendDataReady = true;
                        EventFactory.getInstance().sendNotification(AppConstant.ACTION_FRIEND_DATA_OK);
                    }

                    @Override
                    public void onFailure(String errorMsg) {

                    }
                });
                // 加载通知设置
                setUpManager.getAllSetUp();
            }

        } else {

            // 被封停
            iLoginView.closeUser( user.getStopdate() );
        }
    }

    @Override
    public void onFailure(String errorMsg) {
        iLoginView.closeProgress();
        iErrorMsgView.showErrorMsg( errorMsg );
    }
}
