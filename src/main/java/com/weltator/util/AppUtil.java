/*
 * Static helpers that read device, package, screen and input-method information through the
 * application context from JYApplication. Device and subscriber ids and the version name are kept
 * in static fields once read, while system services and screen metrics are fetched again on every
 * call. getPhoneInfo combines several of these into one comma-separated string.
 */
package com.weltator.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore.Images.ImageColumns;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.weltator.app.JYApplication;

public class AppUtil {

	private static TelephonyManager telephonyManager;
	private static WindowManager windowManager;
	private static String deviceId;
	private static String subscriberId;
	private static String version;

	/**
	 * The field is overwritten with a freshly fetched service on each call, so it serves only as
	 * the return value.
	 */
	private static TelephonyManager getTelephonyManager() {
		telephonyManager = (TelephonyManager) JYApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager;
	}

	public static WindowManager getWindowManager() {
		windowManager = (WindowManager) JYApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
		return windowManager;
	}

	public static String getDeviceId(){
		// Only a non-null id is kept; a null result is queried again on the next call, and
		// getSubscriberId works the same way.
		if (deviceId==null){
			deviceId=getTelephonyManager().getDeviceId();
		}
		return deviceId;
	}

	public static String getSubscriberId(){
		if (subscriberId==null){
			subscriberId=getTelephonyManager().getSubscriberId();
		}
		return subscriberId;
	}

	public static String getPhoneInfo(){
		// Gives model, device id, subscriber id, OS release and width*height, so a 1080 by 1920
		// screen ends the string with ",1080*1920".
		return Build.MODEL+","+getDeviceId()
				+","+getSubscriberId()+","+Build.VERSION.RELEASE
				+","+getScreenWidth()+"*"+getScreenHeight();
	}

	public static String getVersion() {
		try {
			// The name is read once and stored with a "v" prefix, so versionName 2.1 gives "v2.1";
			// if reading fails before it is stored, null is returned.
			if (version == null) {
				PackageManager manager = JYApplication.getAppContext().getPackageManager();
				PackageInfo info = manager.getPackageInfo(JYApplication.getAppContext().getPackageName(), 0);
				version = "v" + info.versionName;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	public static int getVersionCode() {
		try {
			PackageManager manager = JYApplication.getAppContext().getPackageManager();
			PackageInfo info = manager.getPackageInfo(JYApplication.getAppContext().getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Returns 0 when the package cannot be found.
			return 0;
		}
	}

	public static int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int getScreenHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	public static int getScreenHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the visible frame is taken as the status bar height, so a 1920 pixel screen
		// with a frame top of 72 gives 1848.
		int statusBarHeight = frame.top;
		int contentHeight = getScreenHeight() - statusBarHeight;
		return contentHeight;
	}

	public static int getScreenHeight(View view) {
		Rect frame = new Rect();
		view.getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		int contentHeight = getScreenHeight() - statusBarHeight;
		return contentHeight;
	}

	public static int px2dip(float pxValue) {
		final float density = getDisplayDensity();
		// Adding 0.5 before the int cast rounds to nearest for positive values: 100 px at density
		// 3.0 gives 33.83, returned as 33.
		return (int) (pxValue / density + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(float dipValue) {
		final float density = getDisplayDensity();
		// Same rounding: 10.5 dp at density 2.0 gives 21.5, returned as 21.
		return (int) (dipValue * density + 0.5f);
	}

	private static float getDisplayDensity() {
		return JYApplication.getAppContext().getResources().getDisplayMetrics().density;
	}
	
	public static String getRealFilePath(final Context context, final Uri uri) {
	    // A URI with no scheme or with the file scheme yields its path; a content URI is looked up
	    // in the DATA column; any other scheme, or a query with no row or no such column, yields
	    // null.
	    if ( null == uri ) return null;
	    final String scheme = uri.getScheme();
	    String data = null;
	    if ( scheme == null )
	        data = uri.getPath();
	    else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
	        data = uri.getPath();
	    } else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
	        Cursor cursor = context.getContentResolver().query( uri, new String[] { ImageColumns.DATA }, null, null, null );
	        if ( null != cursor ) {
	            if ( cursor.moveToFirst() ) {
	                int index = cursor.getColumnIndex( ImageColumns.DATA );
	                if ( index > -1 ) {
	                    data = cursor.getString( index );
	                }
	            }
	            // The cursor is closed whether or not a row was read.
	            cursor.close();
	        }
	    }
	    return data;
	}

	public static void hideSoftInputFromWindow(View editText) {
		InputMethodManager imm = (InputMethodManager) JYApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public static void showSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) JYApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}
	
	/**
	 * 获取手机号，如果无则返回0
	 */
	public static String getPhoneNum(){
		try{
		String phoneNum = getTelephonyManager().getLine1Number();
			// The literal string "null" counts as a missing number, and any exception thrown while
			// reading also returns "0".
			if(phoneNum == null || "null".equals(phoneNum)) return "0";
			// Strips a leading +86 country code so the number comes back in its local form.
			if(phoneNum.startsWith("+86")){
				phoneNum = phoneNum.substring("+86".length());
			}
			return phoneNum;
		}catch (Exception e){
			e.printStackTrace();
		}
		return "0";
	}

	/**
	 * 检测是否有某个权限
	 */
	public static boolean checkPermission(Context ctx, String permName) {
		int res = ctx.checkCallingOrSelfPermission(permName);
		// True only for PERMISSION_GRANTED, checked for the calling process or this app itself.
		return (res == PackageManager.PERMISSION_GRANTED);
	}

}
