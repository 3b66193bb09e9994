/*
 * Tells whether the device's Android API level reaches the given number.
 */
package com.weltator.util;

import android.os.Build;

/**
 * @Description: 安卓版本适配工具类
 */

public class APIUtil {
    public static  boolean isSupport(int apiNo){
        return Build.VERSION.SDK_INT >= apiNo;
    }
}
