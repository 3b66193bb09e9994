/*
 * Sends HTTP requests through xUtils HttpUtils. Each async call funnels into send, which builds a
 * fresh HttpUtils with no caching, a shared preference-backed cookie store, a fixed user agent and
 * 10-second timeouts. send also tags the callback with its URL and registers that URL with
 * RequestTimeListener, so JSONResponseCallBack can close the timing entry. sendSync and download
 * skip the cookie store, timeouts and timing. The remaining methods report Wi-Fi and mobile
 * connectivity through ConnectivityManager.
 */
package com.weltator.util.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weltator.app.JYApplication;
import com.weltator.util.AppUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.PreferencesCookieStore;

import java.io.File;
import java.util.List;

import org.apache.http.cookie.Cookie;

public class NetUtils {
    
    /**
     * One cookie store shared by every send call, so cookies set by one response go out on later
     * requests; getCookies and removeCookies act on this same store.
     */
    private static PreferencesCookieStore preferencesCookieStore  = new PreferencesCookieStore(JYApplication.getAppContext());
    
    /**
     * Built once at class load from the app version and phone info; later changes to either are
     * not reflected.
     */
    public static String userAgent = "sampleco/weltator/" + AppUtil.getVersion()+"/adr(" + AppUtil.getPhoneInfo() + ")";
    
    public static List<Cookie> getCookies(){
        return preferencesCookieStore.getCookies();
    }
    
    public static void removeCookies(){
        preferencesCookieStore.clear();
    }
    
    public static <T> HttpHandler<T> post(String url,RequestParams params,RequestCallBack<T> callBack){
        return send(HttpMethod.POST, url, params, callBack);
    }
    
    public static <T> HttpHandler<T> post(String url,RequestCallBack<T> callBack){
        return send(HttpMethod.POST, url, null, callBack);
    }
    
    /**
     * With no callback nothing receives the response and no user tag is set, though the URL is
     * still registered for timing.
     */
    public static <T> HttpHandler<T> post(String url){
        return send(HttpMethod.POST, url, null, null);
    }
    
    public static <T> HttpHandler<T> get(String url,RequestParams params,RequestCallBack<T> callBack){
        return send(HttpMethod.GET, url, params, callBack);
    }
    
    public static <T> HttpHandler<T> get(String url,RequestCallBack<T> callBack){
        return send(HttpMethod.GET, url, null, callBack);
    }
    
    public static <T> HttpHandler<T> get(String url){
        return send(HttpMethod.GET, url, null, null);
    }
    
    public static <T> HttpHandler<T> send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack){
        HttpUtils httpUtils = new HttpUtils();
        // An expiry of 0 keeps responses from being served out of the xUtils HTTP cache.
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.configRequestThreadPoolSize(5);
        httpUtils.configCookieStore(preferencesCookieStore);
        httpUtils.configUserAgent(userAgent);
        // Socket read and connection timeouts are both 10 * 1000 = 10000 ms.
        httpUtils.configSoTimeout(10*1000);
        httpUtils.configTimeout(10*1000);
        // The URL stored as the user tag is what JSONResponseCallBack reads back to end timing and
        // to label analytics error reports.
        if (callBack != null) {
            callBack.setUserTag(url);
        }
        // Timing is keyed by URL, so a second request to the same URL before the first finishes
        // replaces the stored start time.
        RequestTimeListener.register(url);
        return httpUtils.send(method, url, params, callBack);
    }
    
    /**
     * Blocking POST with only cache expiry and user agent configured. On HttpException it prints
     * the trace and returns null, so callers must check for null.
     */
    public static ResponseStream sendSync(String url, RequestParams params){
        ResponseStream responseStream = null;
        try {
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.configUserAgent(userAgent);
            responseStream = httpUtils.sendSync(HttpMethod.POST, url, params);
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return responseStream;
    }
    
    public static void download(String url, String filepath, RequestCallBack<File> requestCallBack){
        HttpUtils httpUtils = new HttpUtils();
        // The true argument asks xUtils to resume a partial download at filepath rather than
        // restart it.
        httpUtils.download(url, filepath, true, requestCallBack);
    }
    
    /**
     * Checks Wi-Fi first, then mobile. A type counts only when its NetworkInfo is non-null,
     * available and connected, so transports other than these two always report false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager mConnMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = mConnMgr
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mMobile = mConnMgr
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mWifi != null && mWifi.isAvailable() && mWifi.isConnected()) {
            return true;
        } else if (mMobile != null && mMobile.isAvailable()
                && mMobile.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Same availability test as isNetworkAvailable, limited to the mobile type.
     */
    public static boolean isMobileNetworkAvailable(Context context) {
        ConnectivityManager mConnMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mMobile = mConnMgr
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mMobile != null && mMobile.isAvailable() && mMobile.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Same availability test as isNetworkAvailable, limited to the Wi-Fi type.
     */
    public static boolean isWifiNetworkAvailable(Context context) {
        ConnectivityManager mConnMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = mConnMgr
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWifi != null && mWifi.isAvailable() && mWifi.isConnected()) {
            return true;
        }
        return false;
    }
}
