// Replaces PushAgent of the Umeng push SDK: a small replacement written for this project. There is no push
// service: it keeps the handlers the app sets, and deliverCustomMessage/clickCustomAction hand a push to them.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

/**
 * Push registration, aliases and the app's push handlers.
 */
public class PushAgent {
    private static final String TAG = "PushAgent";
    private static PushAgent sInstance;
    private final Context mContext;
    private UmengMessageHandler mMessageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler mNotificationClickHandler = new UmengNotificationClickHandler();

    private PushAgent(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent(context);
        }
        return sInstance;
    }

    public void enable() {
        Log.i(TAG, "enabled, device token " + UmengRegistrar.getRegistrationId(mContext));
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        mMessageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        mNotificationClickHandler = handler;
    }

    public void addAlias(String alias, String aliasType) {
        Log.i(TAG, "alias added: " + aliasType + "=" + alias);
    }

    public void removeAlias(String alias, String aliasType) {
        Log.i(TAG, "alias removed: " + aliasType + "=" + alias);
    }

    /** Hands a custom push to the message handler (call on the main thread). */
    public void deliverCustomMessage(UMessage message) {
        mMessageHandler.dealWithCustomMessage(mContext, message);
    }

    /** Hands the click on a push notification to the notification click handler (call on the main thread). */
    public void clickCustomAction(UMessage message) {
        mNotificationClickHandler.dealWithCustomAction(mContext, message);
    }
}
