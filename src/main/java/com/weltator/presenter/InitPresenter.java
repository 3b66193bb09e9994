/*
 * Runs splash-screen startup work and decides where the app goes next. init initializes the city
 * DB and requests config data; when that arrives, the contacts-upload interval is stored in
 * preferences. This request does not hold up navigation. init then branches on stored flags: a
 * first launch opens the welcome page, a saved login triggers autoLogin, and otherwise
 * login/register opens. After auto login, a user with status 0 goes to complete-info if the
 * username is empty, else home, with friends and settings loaded afterward. Any other status calls
 * closeUser with the stop date.
 */
package com.weltator.presenter;

import android.text.TextUtils;

import com.weltator.app.AppConstant;
import com.weltator.entity.ConfData;
import com.weltator.entity.Friend;
import com.weltator.entity.User;
import com.weltator.manager.BasicDataManager;
import com.weltator.manager.CityManager;
import com.weltator.manager.ContactsManager;
import com.weltator.manager.RmqAccountManager;
import com.weltator.manager.SetUpManager;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.util.EventFactory;
import com.weltator.util.SharedPreferencesUtil;
import com.weltator.view.IErrorMsgView;
import com.weltator.view.ISplashView;

import java.util.List;

public class InitPresenter {

    private BasicDataManager basicDataManager;
    private ContactsManager contactsManager;
    private RmqAccountManager rmqAccountManager;
    private SetUpManager setUpManager;
    private IErrorMsgView iErrorMsgView;
    private ISplashView iSplashView;

    public InitPresenter( ISplashView iSplashView, IErrorMsgView iErrorMsgView){
        basicDataManager = new BasicDataManager();
        rmqAccountManager = new RmqAccountManager();
        this.iErrorMsgView = iErrorMsgView;
        this.iSplashView = iSplashView;
        contactsManager = new ContactsManager();
        setUpManager = new SetUpManager();
    }

    public void init(){
        //--------------启动APP时初始化数据部分----------------
        /**
         * 初始化城市
         */
        CityManager.initCityDB();

        /**
         * 获取启动App后上传通讯录的间隔时间
         */
        basicDataManager.getConfData(new OnFinishListener<ConfData>() {
            @Override
            public void onSuccess(ConfData confData) {
                if(confData != null){
                    // 保存上传间隔
                    SharedPreferencesUtil.save( AppConstant.KEY_UP_CONTACTS_TIME, confData.getUp_contacts_time() );
                }
            }

            // A config failure is ignored, so any interval saved earlier stays in preferences.
            @Override
            public void onFailure(String errorMsg) {

            }
        });

        //---------------启动APP，如果是首次启动跳转到欢迎页------------
        boolean isFirstLoad = SharedPreferencesUtil.get( AppConstant.KEY_IS_FIRST_LOAD, true );
        // The flag defaults to true, so a fresh install takes this branch. The flag is cleared
        // before navigating, and the login state is not checked on this launch.
        if( isFirstLoad ){
            // 保存用户已经进入过应用
            SharedPreferencesUtil.save( AppConstant.KEY_IS_FIRST_LOAD, false );
            // 跳转到欢迎页面
            iSplashView.gotoWecome();
        } else {
            //-------------如果不是首次进入应用，则判断用户是否已经登录-------------------
           boolean isLogin = SharedPreferencesUtil.get(AppConstant.KEY_IS_LOGIN, false);
            // The login flag defaults to false, so a missing value goes to login/register.
            if (isLogin) {
                // 已经登录，进行自动登录操作
                rmqAccountManager.autoLogin(new OnFinishListener<User>() {
                    @Override
                    public void onSuccess(User user) {
                        // The login flag and user id are saved before the status check, so a
                        // suspended user is still recorded as logged in.
                        SharedPreferencesUtil.save(AppConstant.KEY_IS_LOGIN, true);
                        SharedPreferencesUtil.saveCurrentUserId(user.getUid());
                        if( user.getStatus() == 0 ){
                            if( TextUtils.isEmpty( user.getUsername() ) ){
                                // 登录名为空，跳转到完善基本信息
                                iSplashView.gotoCompleteInfo();

                            }else{
                                iSplashView.gotoHome();

                                // Friend loading starts after gotoHome. On success the global
                                // isFriendDataReady flag is set and ACTION_FRIEND_DATA_OK is
                                // broadcast. A failure is dropped, leaving the flag as it was.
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
                        }else{
                            // 被封停
                            iSplashView.closeUser( user.getStopdate() );
                        }

                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // A failed auto login routes to login/register and shows the message. The
                        // stored login flag is not cleared here.
                        iSplashView.gotoLoginRegister();

                        iErrorMsgView.showErrorMsg( errorMsg );
                    }
                });

            } else {
                iSplashView.gotoLoginRegister();
            }
        }
    }
}
