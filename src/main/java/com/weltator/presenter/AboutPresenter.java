/*
 * Drives the About screen: checking for updates, downloading and installing the APK, and quitting.
 * chackUpdate shows progress, passes the current version code to UpdateManager, then maps a null
 * result to noneUpdate and a non-null one to haveupdate. downloadApk reads back the URL and
 * version name the view holds, presumably from that CheckVersion. quit finishes every activity
 * through ActivityManager and then tells the view.
 */
package com.weltator.presenter;

import android.text.TextUtils;

import com.weltator.entity.CheckVersion;
import com.weltator.manager.RmqAccountManager;
import com.weltator.manager.UpdateManager;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.util.ActivityManager;
import com.weltator.util.AppUtil;
import com.weltator.view.IAboutView;
import com.weltator.view.IErrorMsgView;

public class AboutPresenter {

    private IAboutView iAboutView;

    private IErrorMsgView iErrorMsgView;

    private UpdateManager updateManager;

    private RmqAccountManager rmqAccountManager;

    public AboutPresenter(IAboutView iAboutView, IErrorMsgView iErrorMsgView) {
        this.iAboutView = iAboutView;
        this.iErrorMsgView = iErrorMsgView;

        updateManager = new UpdateManager();
        rmqAccountManager = new RmqAccountManager();
    }

    public void chackUpdate(){
        iAboutView.showProgress();
        updateManager.checkVersion(AppUtil.getVersionCode(), new OnFinishListener<CheckVersion>() {
            @Override
            public void onSuccess(CheckVersion result) {
                // A null result means the server reported no newer version.
                if (result != null) {
                    iAboutView.haveupdate(result);
                } else {
                    iAboutView.noneUpdate();
                }
                // On success progress closes after the view is updated; on failure it closes
                // before the error is shown.
                iAboutView.closeProgress();
            }

            @Override
            public void onFailure(String errorMsg) {
                iAboutView.closeProgress();
                iErrorMsgView.showErrorMsg(errorMsg);
            }
        });
    }

    public void downloadApk(){
        final String url = iAboutView.getUrl();
        final String versionName = iAboutView.getVersionName();
        // With an empty URL nothing happens: no progress and no error.
        if (!TextUtils.isEmpty(url)) {
            updateManager.downloadApk(url, versionName, new OnFinishListener<Object>() {
                @Override
                public void onSuccess(Object result) {
                    iAboutView.downloadSuccess();
                }

                @Override
                public void onFailure(String errorMsg) {
                    // The listener's message is ignored and a fixed message is shown instead.
                    iErrorMsgView.showErrorMsg("下载失败");
                }
            });
        }
    }

    public void quit(){
        ActivityManager manager = ActivityManager.getActivityManager();
        // quitSuccess is called only after all activities have been asked to finish.
        manager.finishAllActivity();
        iAboutView.quitSuccess();
    }
}
