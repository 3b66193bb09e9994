/*
 * A small replacement for the xUtils 2 library, written for this project: only the members the app calls.
 */
package com.lidroid.xutils.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A cookie store kept in SharedPreferences, so cookies survive restarts. A cookie is known by its name,
 * domain and path; adding an expired one removes it.
 */
public class PreferencesCookieStore implements CookieStore {
    private static final String PREFS = "CookiePrefsFile";
    private static final String PREFIX = "cookie_";

    private final SharedPreferences prefs;
    private final Map<String, Cookie> cookies = new ConcurrentHashMap<String, Cookie>();

    public PreferencesCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            if (e.getKey().startsWith(PREFIX) && e.getValue() instanceof String) {
                Cookie cookie = decode((String) e.getValue());
                if (cookie != null) {
                    cookies.put(e.getKey(), cookie);
                }
            }
        }
        clearExpired(new Date());
    }

    @Override
    public void addCookie(Cookie cookie) {
        String key = PREFIX + cookie.getName() + "|" + cookie.getDomain() + "|" + cookie.getPath();
        if (cookie.isExpired(new Date())) {
            cookies.remove(key);
            prefs.edit().remove(key).apply();
        } else {
            cookies.put(key, cookie);
            prefs.edit().putString(key, encode(cookie)).apply();
        }
    }

    @Override
    public List<Cookie> getCookies() {
        return new ArrayList<Cookie>(cookies.values());
    }

    @Override
    public boolean clearExpired(Date date) {
        boolean removed = false;
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, Cookie> e : cookies.entrySet()) {
            if (e.getValue().isExpired(date)) {
                cookies.remove(e.getKey());
                editor.remove(e.getKey());
                removed = true;
            }
        }
        editor.apply();
        return removed;
    }

    @Override
    public void clear() {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : cookies.keySet()) {
            editor.remove(key);
        }
        editor.apply();
        cookies.clear();
    }

    /**
     * Stores each cookie as a JSON text holding only its name, value, domain, path, secure flag
     * and expiry time, so a cookie read back after a restart has no comment or version; xUtils
     * instead serialized the whole cookie, including those fields.
     */
    private static String encode(Cookie cookie) {
        try {
            JSONObject json = new JSONObject();
            json.put("name", cookie.getName());
            json.put("value", cookie.getValue());
            json.put("domain", cookie.getDomain());
            json.put("path", cookie.getPath());
            json.put("secure", cookie.isSecure());
            if (cookie.getExpiryDate() != null) {
                json.put("expiry", cookie.getExpiryDate().getTime());
            }
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cookie decode(String text) {
        try {
            JSONObject json = new JSONObject(text);
            BasicClientCookie cookie = new BasicClientCookie(json.getString("name"), json.optString("value", null));
            cookie.setDomain(json.optString("domain", null));
            cookie.setPath(json.optString("path", null));
            cookie.setSecure(json.optBoolean("secure"));
            if (json.has("expiry")) {
                cookie.setExpiryDate(new Date(json.getLong("expiry")));
            }
            return cookie;
        } catch (JSONException e) {
            return null;
        }
    }
}
