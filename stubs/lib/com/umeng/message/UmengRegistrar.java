// Replaces UmengRegistrar of the Umeng push SDK: a small replacement written for this project.
package com.umeng.message;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The device token of the push service.
 */
public class UmengRegistrar {

    /** A stable token derived from the application's package name. */
    public static String getRegistrationId(Context context) {
        return UUID.nameUUIDFromBytes(context.getPackageName().getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
