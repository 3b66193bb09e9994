/*
 * Implements IMainPresenter by forwarding page switches to the view and passing the update check
 * and APK download to UpdateManager. checkVersion receives the installed version code. A non-null
 * result is treated as an available update and shown via haveupdate. A null result or a failure
 * gives no feedback.
 */
package com.weltator.presenter;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.weltator.entity.CheckVersion;
import com.weltator.manager.UpdateManager;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.util.AppUtil;
import com.weltator.view.IMainView;

public class MainPresenterImpl implements IMainPresenter {

    private IMainView iMainView;
    private UpdateManager updateManager;

    public MainPresenterImpl( IMainView iMainView ){

        this.iMainView = iMainView;
        updateManager = new UpdateManager();
    }

    @Override
    public void switchPage(Fragment fragment) {

        iMainView.switchPage( fragment );
    }

    /**
     * 检查更新
     */
    @Override
    public void chackUpdate() {
        updateManager.checkVersion(AppUtil.getVersionCode(), new OnFinishListener<CheckVersion>() {
            @Override
            public void onSuccess(CheckVersion result) {
                if( result != null ){
                    iMainView.haveupdate( result );
                }
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    /**
     * 下载新版本
     */
    @Override
    public void downloadApk(String url, String version ) {
        // An empty or null url does nothing, and no message is shown.
        if(!TextUtils.isEmpty(url)){
            updateManager.downloadApk(url, version, new OnFinishListener<Object>() {
                @Override
                public void onSuccess(Object result) {
                    iMainView.downloadSuccess();
                }

                @Override
                public void onFailure(String errorMsg) {
                    // The manager's errorMsg is discarded, and a fixed text is shown instead.
                    iMainView.showErrorMsg( "下载失败" );
                }
            });
        }
    }
}
