// Replaces UmengMessageHandler of the Umeng push SDK: a small replacement written for this project.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Handles an arriving push; subclasses override what they need.
 */
public class UmengMessageHandler {

    /** A custom (not displayed) message arrived. */
    public void dealWithCustomMessage(Context context, UMessage uMessage) {
    }
}
