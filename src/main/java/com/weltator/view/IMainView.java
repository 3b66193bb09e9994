/*
 * Switches the shown Fragment, receives update-check and download results, and displays error
 * messages.
 */
package com.weltator.view;

import android.support.v4.app.Fragment;

import com.weltator.entity.CheckVersion;

public interface IMainView {
    void switchPage(Fragment fragment);

    void haveupdate(CheckVersion checkVersion);

    void downloadSuccess();

    void showErrorMsg(String msg);
}
