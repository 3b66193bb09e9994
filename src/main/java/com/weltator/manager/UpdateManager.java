/*
 * Checks the server for a newer app version, downloads the APK and starts the system installer,
 * but only after checking that the archive's package name and signing certificates match the
 * running app. checkVersion posts the current version code and gives the listener a parsed
 * CheckVersion, or null when there is no update. downloadApk either reuses an earlier download for
 * that version or fetches it, and both paths finish in installAPK. installAPK calls
 * hasSameSignature before it launches the install activity. Every outcome reaches the caller
 * through the OnFinishListener callbacks.
 */
package com.weltator.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.weltator.R;
import com.weltator.app.AppConstant;
import com.weltator.app.JYApplication;
import com.weltator.entity.CheckVersion;
import com.weltator.entity.ResponseResult;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.util.http.JSONResponseCallBack;
import com.weltator.util.http.NetUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateManager {

    /**
     * Every APK lands in this folder as WELTATOR_<version>.apk, so there is at most one file per
     * version string.
     */
    private static String savefolder = AppConstant.SDPATH + "/vendor/download/";

    public void checkVersion(int version, final OnFinishListener<CheckVersion> onFinishListener) {
        RequestParams params = new RequestParams();
        // The numeric version code is sent as a string under app_sn.
        params.addBodyParameter("app_sn", version + "");

        NetUtils.post("http://api.vendor.example/mobile/checkversion", params, new JSONResponseCallBack() {
            @Override
            public void onSuccess(ResponseResult responseResult) {
                if (responseResult.isSuccess()) {
                    try {
                        String data = responseResult.getData();
                        CheckVersion result = null;
                        // Empty data or the literal "[]" leaves result null, and onSuccess(null)
                        // is how callers learn there is no update; AboutPresenter relies on that
                        // null.
                        if (!TextUtils.isEmpty(data) && !data.equals("[]")) {
                            result = new Gson().fromJson(responseResult.getData(), CheckVersion.class);
                        }
                        onFinishListener.onSuccess(result);
                    } catch (Exception e) {
                        onFinishListener.onFailure(e.toString());
                    }
                } else {
                    // A server-side failure and a transport failure both give the same localized
                    // net_error text.
                    onFinishListener.onFailure(JYApplication.getAppContext().getString(R.string.net_error));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                onFinishListener.onFailure(JYApplication.getAppContext().getString(R.string.net_error));
            }
        });
    }

    public void downloadApk(String down_url, String version, final OnFinishListener<Object> onFinishListener) {
        // For example, version "2.1" gives savefolder + "WELTATOR_2.1.apk".
        final String filepath = savefolder + "WELTATOR_" + version + ".apk";
        File f = new File(filepath);
        // A cached file is installed without downloading it again. installAPK still deletes it if
        // it is empty or wrongly signed, so the next call downloads it afresh.
        if (f.exists()) {
            installAPK(filepath, onFinishListener);
        } else {
            NetUtils.download(down_url, filepath, new RequestCallBack<File>() {
                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    installAPK(filepath, onFinishListener);
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // The message is null, so callers must supply their own text.
                    onFinishListener.onFailure(null);
                }
            });
        }
    }

    /**
     * android 手机安装app 代码实现
     *
     * @param filepath
     * @param onFinishListener
     */
    public static void installAPK(String filepath, OnFinishListener<Object> onFinishListener) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File apkfile = new File(filepath);
        // A missing or zero-length file counts as a failure and is deleted.
        if (apkfile.exists() && apkfile.length() != 0) {
            // If the signature check fails, the file is deleted so a retry cannot reuse it.
            if (!hasSameSignature(apkfile)) {
                apkfile.delete();
                onFinishListener.onFailure(null);
                return;
            }
            intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
            // NEW_TASK is needed because the activity is started from the application context, not
            // from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            JYApplication.getAppContext().startActivity(intent);
            // onSuccess means the installer screen was launched, not that installation finished.
            onFinishListener.onSuccess("");
        } else {
            apkfile.delete();
            onFinishListener.onFailure(null);
        }
    }

    /**
     * Returns true only when the archive can be read, has the running app's package name, and its
     * signature set equals the installed app's. Any missing info, or a NameNotFoundException,
     * gives false.
     */
    private static boolean hasSameSignature(File apkfile) {
        Context context = JYApplication.getAppContext();
        PackageManager pm = context.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
            return false;
        }
        if (!context.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            // The signatures are compared as sets, so order does not matter, but one certificate
            // extra or missing fails the check.
            return new HashSet<>(Arrays.asList(installedInfo.signatures))
                    .equals(new HashSet<>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
