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
    public static Toast showShort(Context mContext, String Msg) {
        Toast mToast = Toast.makeText(mContext,Msg, Toast.LENGTH_SHORT);
        mToast.show();
        return mToast;
    }

    /**
     * Uses the application context and places the toast by gravity with zero x and y offset.
     */
    public static Toast showShort(String msg, int mToastGravity) {
        Toast mToast = Toast.makeText(JYApplication.getAppContext(), msg, Toast.LENGTH_SHORT);
        mToast.setGravity(mToastGravity, 0, 0);
        mToast.show();
        return mToast;
    }

    /**
     * Uses the application context and a short duration, and places the toast by gravity with
     * zero x and y offset.
     */
    public static Toast showLargeToast(String msg, int Gravity){
        Toast mToast = Toast.makeText(JYApplication.getAppContext(), msg, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity, 0, 0);
        mToast.show();
        return mToast;
    }
}
