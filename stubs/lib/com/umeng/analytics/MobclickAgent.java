// Replaces MobclickAgent of the Umeng analytics SDK: a small replacement written for this project (only logs).
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Analytics events, written to the log.
 */
public class MobclickAgent {

    public static void reportError(Context context, String error) {
        Log.e("MobclickAgent", "error: " + error);
    }
}
