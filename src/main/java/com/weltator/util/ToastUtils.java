package com.weltator.util;

import android.content.Context;
import android.widget.Toast;

import com.weltator.app.JYApplication;

/**
 * @Description: 提示Toast
 */

public class ToastUtils {
    /**
     * Shows the toast immediately. The returned Toast lets callers cancel it.
     */
    public static Toast showShort(Context context, String msg) {
        Toast mToast = Toast.makeText(context,msg, Toast.LENGTH_SHORT);
        mToast.show();
        return mToast;
    }

    /**
     * Uses the application context and places the toast by gravity with zero x and y offset.
     */
    public static Toast showShort(String msg, int gravity) {
        Toast mToast = Toast.makeText(JYApplication.getAppContext(), msg, Toast.LENGTH_SHORT);
        mToast.setGravity(gravity, 0, 0);
        mToast.show();
        return mToast;
    }

    /**
     * Uses the application context and a short duration, and places the toast by gravity with
     * zero x and y offset.
     */
    public static Toast showLargeToast(String msg, int gravity){
        Toast mToast = Toast.makeText(JYApplication.getAppContext(), msg, Toast.LENGTH_SHORT);
        mToast.setGravity(gravity, 0, 0);
        mToast.show();
        return mToast;
    }
}
