/*
 * Holds one process-wide IM context: the application Context, its default SharedPreferences and
 * the IM token cached in TOKEN. init must run first; it replaces any previous instance and loads
 * the stored token through SharedPreferencesUtil, defaulting to an empty string. If init has not
 * run, getInstance lazily builds a bare instance with no Context and no preferences. saveToken
 * keeps the cached field and the stored value in step.
 */
package com.weltator.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.weltator.util.SharedPreferencesUtil;

/**
 * IM上下文
 */
public class IMContext {
    private static IMContext mIMContext;
    public Context mContext;
    private SharedPreferences mPreferences;

    public final static String DYNAMIC_REMIND_TARGET_ID = "dynamic_remind";

    /**
     * Public and mutable; holds the empty string when no token has been stored yet.
     */
    public String TOKEN ;


    public static IMContext getInstance() {
        if (mIMContext == null) {
            mIMContext = new IMContext();
        }
        return mIMContext;
    }

    private IMContext() {
    }

    private IMContext(Context context) {
        mContext = context;
        mIMContext = this;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }



    /**
     * Calling this again discards the previous instance; only the stored token carries over, not
     * any TOKEN value set on the old object without saving.
     */
    public static void init(Context context) {
        mIMContext = new IMContext(context);
        mIMContext.TOKEN = SharedPreferencesUtil.get(SharedPreferencesUtil.IM_TOKEN,"");
    }

    /**
     * 更新Token保存
     */
    public void saveToken(String token)
    {
            // Updates the in-memory copy first, then persists it, so later readers of TOKEN and
            // later calls to init agree.
            this.TOKEN = token;
            SharedPreferencesUtil.save(SharedPreferencesUtil.IM_TOKEN, token);
    }

    public void clearAllMessage() {
    }

    public SharedPreferences getSharePreferences() {
        return mPreferences;
    }
}
