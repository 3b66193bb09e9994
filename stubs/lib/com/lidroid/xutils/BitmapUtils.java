/*
 * A small replacement for the xUtils 2 library, written for this project: only the members the app calls.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.util.XUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Loads a URL (over HttpURLConnection) or a file path into a view off the main thread: an ImageView gets
 * the bitmap, another view its background. Bitmaps are scaled down to the screen size
 * and kept in a memory cache; downloaded images also in a disk cache. When a view is given a new URL, the
 * answer of its older one is dropped. Call display on the main thread.
 */
public class BitmapUtils {
    private static final ThreadPoolExecutor POOL = XUtil.newPool(3, "xutils-bitmap");
    private static final LruCache<String, Bitmap> MEMORY =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    /** The URL each view waits for; main thread only. */
    private static final Map<View, String> PENDING = new WeakHashMap<View, String>();

    private final Context context;
    private final File diskCacheDir;
    private final int maxWidth;
    private final int maxHeight;
    private final Object pauseLock = new Object();
    private boolean paused;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        diskCacheDir = new File(this.context.getCacheDir(), "xBitmapCache");
        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        maxWidth = dm.widthPixels;
        maxHeight = dm.heightPixels;
    }

    /** Shows the image of uri (an http(s) URL or a file path) in the view; leaves it as it is if it can't. */
    public <T extends View> void display(final T container, final String uri) {
        if (container == null) {
            return;
        }
        if (uri == null || uri.isEmpty()) {
            PENDING.remove(container);
            return;
        }
        final String key = uri + "#" + maxWidth + "x" + maxHeight;
        PENDING.put(container, key);
        Bitmap cached = MEMORY.get(key);
        if (cached != null) {
            PENDING.remove(container);
            show(container, cached);
            return;
        }
        POOL.execute(() -> {
            final Bitmap bitmap = load(uri);
            if (bitmap != null) {
                MEMORY.put(key, bitmap);
            }
            XUtil.post(() -> {
                if (key.equals(PENDING.get(container))) {
                    PENDING.remove(container);
                    show(container, bitmap);
                }
            });
        });
    }

    /** Holds the loads that have not started until {@link #resumeTask()}. */
    public void pauseTask() {
        synchronized (pauseLock) {
            paused = true;
        }
    }

    public void resumeTask() {
        synchronized (pauseLock) {
            paused = false;
            pauseLock.notifyAll();
        }
    }

    /** Runs on a worker thread; null when the image can't be had. */
    private Bitmap load(String uri) {
        try {
            synchronized (pauseLock) {
                while (paused) {
                    pauseLock.wait();
                }
            }
            byte[] data;
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                File cacheFile = new File(diskCacheDir, md5(uri));
                if (cacheFile.isFile()) {
                    data = XUtil.readBytes(new FileInputStream(cacheFile));
                } else {
                    HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    if (conn.getResponseCode() >= 300) {
                        conn.disconnect();
                        throw new IOException("HTTP " + conn.getResponseCode() + " for " + uri);
                    }
                    data = XUtil.readBytes(conn.getInputStream());
                    if (diskCacheDir.isDirectory() || diskCacheDir.mkdirs()) {
                        try (OutputStream out = new FileOutputStream(cacheFile)) {
                            out.write(data);
                        }
                    }
                }
            } else {
                String path = uri.startsWith("file://") ? uri.substring(7) : uri;
                data = XUtil.readBytes(new FileInputStream(path));
            }
            return decode(data);
        } catch (Exception e) {
            LogUtils.e(uri + ": " + e);
            return null;
        }
    }

    /** Decodes the image, sampled down to fit the max size. */
    private Bitmap decode(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        while (maxWidth > 0 && maxHeight > 0
                && (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private void show(View view, Bitmap image) {
        if (image == null) {
            return;
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(image);
        } else {
            view.setBackground(new BitmapDrawable(context.getResources(), image));
        }
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
