/*
 * Declares the main screen's actions: page switching, update check and APK download.
 */
package com.weltator.presenter;

import android.support.v4.app.Fragment;

public interface IMainPresenter {

    void switchPage( Fragment fragment );

    void chackUpdate();

    void downloadApk(String url, String version );
}
