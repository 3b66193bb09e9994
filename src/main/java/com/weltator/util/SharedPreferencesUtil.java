/*
 * Reads and writes typed values in one private SharedPreferences file under the application
 * context, with helpers for the current user id and badge counts. Every write goes through commit,
 * so the value is stored before the method returns. Callers share the key constants below; the
 * type a key holds is set by whichever save overload wrote it.
 */
package com.weltator.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltator.app.JYApplication;

/**
 * @Description: 数据保存
 */

public class SharedPreferencesUtil {
    private static final String SHARE_FILE = "share_file";

    /**
     * Reading a key back with a get overload of a different type than it was saved with makes
     * SharedPreferences throw ClassCastException.
     */
    public static final String SHARE_KEY_FIRST_INITED = "is_first_inited";
    public static final String SHARE_KEY_USER_ID = "userid";
    // 动态提醒
    public static final String DYNAMIC_REMIND_KEY = "dynamic_remind";
    public static final String IM_TOKEN="im_token";

    public static final String BADGE_KEY_MESSAGE = "badge_key_message";//消息
    public static final String BADGE_KEY_CONTACTS = "badge_key_contacts";//同事
    public static final String BADGE_KEY_SQUARE = "badge_key_square";//广场
    public static final String BADGE_KEY_MINE = "badge_key_mine";//我

    public static final String IS_FROZEN_ACCOUNT = "is_frozen_account";//账号是否被冻结

    public static final String IM_SETTING_PRAISE_NOTIFICAION="im_setting_praise_notification";//开启点赞通知
    public static final String IM_SETTING_COMMENT_NOTIFICATION="im_setting_comment_notification";//开启评论通知

    public static final String CONVERSATION_SHOW_DYNAMIC="CONVERSATION_SHOW_DYNAMIC_KEY";//会话显示动态圈入口

    /**
     * A preferences handle is fetched on every call and a new editor is taken for every write.
     */
    private static SharedPreferences getSharePreferences() {
        return JYApplication.getAppContext().getSharedPreferences(SHARE_FILE, Context.MODE_PRIVATE);
    }


    public static void save(String key, String value) {
        SharedPreferences sp = getSharePreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * def is returned when the key is absent, so get(IM_TOKEN, null) gives null until a token is
     * saved.
     */
    public static String get(String key, String def) {
        SharedPreferences sp = getSharePreferences();
        return sp.getString(key, def);
    }

    public static void save(String key, int value) {
        SharedPreferences sp = getSharePreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int get(String key, int def) {
        SharedPreferences sp = getSharePreferences();
        return sp.getInt(key, def);
    }

    public static boolean get(String key, boolean def) {
        SharedPreferences sp = getSharePreferences();
        return sp.getBoolean(key, def);
    }

    public static void save(String key, boolean value) {
        SharedPreferences sp = getSharePreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Stores the same way as save(String, int); getBadge reads it back with 0 as the default, so
     * an unset badge counts as 0.
     */
    public static void saveBadge(String key, int value) {
        SharedPreferences sp = getSharePreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getBadge(String key) {
        SharedPreferences sp = getSharePreferences();
        return sp.getInt(key, 0);
    }

    /**
     * 0 means no user id is saved, either never set or cleared by removeCurrentUserId.
     */
    public static int getCurrentUserId() {
        SharedPreferences sp = getSharePreferences();
        return sp.getInt(SharedPreferencesUtil.SHARE_KEY_USER_ID, 0);
    }

    public static void saveCurrentUserId(int userId) {
        SharedPreferences sp = getSharePreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(SharedPreferencesUtil.SHARE_KEY_USER_ID, userId);
        editor.commit();
    }

    public static void removeCurrentUserId() {
        SharedPreferences sp = getSharePreferences();
        SharedPreferences.Editor editor = sp.edit();
        // Removing rather than writing 0 leaves the key absent, and getCurrentUserId still reads
        // 0.
        editor.remove(SharedPreferencesUtil.SHARE_KEY_USER_ID);
        editor.commit();
    }

}
