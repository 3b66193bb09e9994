// Replaces AnalyticsConfig of the Umeng analytics SDK: a small replacement written for this project (only logs).
package com.umeng.analytics;

import android.util.Log;

/**
 * Analytics settings.
 */
public class AnalyticsConfig {

    public static void setChannel(String channel) {
        Log.i("MobclickAgent", "channel: " + channel);
    }
}
