/*
 * Logs the user out through the account manager. On server success it tells the view, clears the
 * IM conversations, logs out of the IM client, removes cookies, sets the stored login flag to
 * false and finishes all activities. On failure it only shows the message.
 */
package com.weltator.presenter;

import com.weltator.app.AppConstant;
import com.weltator.manager.RmqAccountManager;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.util.ActivityManager;
import com.weltator.util.SharedPreferencesUtil;
import com.weltator.util.http.NetUtils;
import com.weltator.view.IErrorMsgView;
import com.weltator.view.ISettingView;

import io.rong.imkit.RongIM;

public class SettingPresenter {

    private IErrorMsgView iErrorMsgView;
    private ISettingView iSettingView;
    private RmqAccountManager rmqAccountManager;

    public SettingPresenter(ISettingView iSettingView, IErrorMsgView iErrorMsgView) {
        this.iErrorMsgView = iErrorMsgView;
        this.iSettingView = iSettingView;
        rmqAccountManager = new RmqAccountManager();
    }

    public void quit() {
        iSettingView.showProgress();
        rmqAccountManager.logout(new OnFinishListener<Object>() {

            @Override
            public void onSuccess(Object result) {
                //退出处理
                iSettingView.closeProgress();
                // The view is notified before the local cleanup, which runs only after the server
                // logout succeeded.
                iSettingView.quitSuccess();

                RongIM.getInstance().getRongIMClient().clearConversations();
                RongIM.getInstance().logout();

                NetUtils.removeCookies();
                // Later reads of the stored login flag see the user as logged out.
                SharedPreferencesUtil.save(AppConstant.KEY_IS_LOGIN, false);
                // Finishing every activity comes last, after session state is cleared.
                ActivityManager.getActivityManager().finishAllActivity();
            }

            @Override
            public void onFailure(String errorMsg) {
                iSettingView.closeProgress();
                iErrorMsgView.showErrorMsg(errorMsg);
            }
        });
    }

}
