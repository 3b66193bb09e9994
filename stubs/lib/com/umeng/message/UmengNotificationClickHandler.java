// Replaces UmengNotificationClickHandler of the Umeng push SDK: a small replacement written for this project.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Handles a click on a push notification; subclasses override what they need.
 */
public class UmengNotificationClickHandler {

    /** A notification with a custom action was clicked. */
    public void dealWithCustomAction(Context context, UMessage uMessage) {
    }
}
