/*
 * Reads the app's channel name from the UMENG_CHANNEL meta-data entry in its own manifest, falling
 * back to a fixed default.
 */
package com.weltator.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * @Description: 渠道号
 */
public class ChannelUtil {
    private static final String CHANNEL_KEY = "UMENG_CHANNEL";
    private static final String DEFAULT_CHANNEL = "official";

    /**
     * The UMENG_CHANNEL meta-data of the application, or the default channel when it is absent.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // No meta-data bundle, a missing key or an empty value all fall through to "official";
            // a non-string value such as a number is returned through toString.
            if (info.metaData != null) {
                Object channel = info.metaData.get(CHANNEL_KEY);
                if (channel != null && channel.toString().length() > 0) {
                    return channel.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The exception is only printed, and the default channel is returned.
            e.printStackTrace();
        }
        return DEFAULT_CHANNEL;
    }
}
