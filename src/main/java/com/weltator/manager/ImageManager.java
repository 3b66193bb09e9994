/*
 * Helpers for image files and display. getTempUri builds a fresh Uri under the app's image
 * directory, Bitmap2file writes a cropped bitmap to a cache file, uploadImage sends a file, and
 * the display methods show a URL in an ImageView. Bitmap2file remembers its last file in a static
 * field, which deleteCutFile removes and clears. Upload results come back through OnFinishListener
 * as a decoded Image, the server's desc or the net_error string.
 */
package com.weltator.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.weltator.R;
import com.weltator.app.AppConstant;
import com.weltator.app.JYApplication;
import com.weltator.entity.Image;
import com.weltator.entity.ResponseResult;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.util.BitmapOperation;
import com.weltator.util.http.JSONResponseCallBack;
import com.weltator.util.http.NetUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片管理：临时文件、上传、显示
 */
public class ImageManager {

    /**
     * 图片临时目录
     */
    private static final String IMAGE_DIR = AppConstant.SDPATH + "/vendor/image";

    /**
     * 最近一次Bitmap2file写出的裁剪图片
     */
    private static File cutFile;

    /**
     * 新的临时图片文件Uri（拍照输出、裁剪输入）
     */
    public static Uri getTempUri(Context context) {
        // The directory is created on demand; only a Uri is built, and no file is created.
        File dir = new File(IMAGE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Millisecond timestamp names keep files apart unless two are made in the same
        // millisecond.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        return Uri.fromFile(file);
    }

    /**
     * 把裁剪后的图片写到文件
     */
    public static File Bitmap2file(Context context, Bitmap bitmap) {
        // Uses the external cache when it is available, otherwise the internal cache.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File file = new File(dir, "cut_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG at quality 100, the highest setting, so the crop loses as little as the format
            // allows.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Only the latest file is remembered; a later call replaces the reference, so
        // deleteCutFile removes only that one.
        cutFile = file;
        return file;
    }

    /**
     * 删除裁剪图片文件
     */
    public void deleteCutFile() {
        if (cutFile != null && cutFile.exists()) {
            cutFile.delete();
        }
        // Cleared even when the file is already gone, so a second call does nothing.
        cutFile = null;
    }

    /**
     * 上传图片（multipart，文件字段名file）
     */
    public static void uploadImage(File file, final OnFinishListener<Image> onFinishListener) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("file", file);
        NetUtils.post(AppConstant.URL_UPLOAD_IMAGE, params, new JSONResponseCallBack() {
            @Override
            public void onSuccess(ResponseResult responseResult) {
                if (responseResult.isSuccess()) {
                    Image image = new Gson().fromJson(responseResult.getData(), Image.class);
                    onFinishListener.onSuccess(image);
                } else {
                    onFinishListener.onFailure(responseResult.getDesc());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                onFinishListener.onFailure(JYApplication.getAppContext().getString(R.string.net_error));
            }
        });
    }

    /**
     * 显示网络图片
     */
    public static void display(BitmapUtils bitmapUtils, ImageView imageView, String url) {
        // Empty or null URLs return early, leaving whatever the view already shows.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        bitmapUtils.display(imageView, url);
    }

    /**
     * 显示圆形网络图片（头像）
     */
    public static void displayCircle(BitmapUtils bitmapUtils, ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The rounding and loading go through BitmapOperation with the view's own context.
        BitmapOperation.displayFaceRound(imageView.getContext(), imageView, url);
    }
}
