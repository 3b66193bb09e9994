/*
 * Times requests keyed by URL. register records an uptimeMillis start time, and finishListener
 * stamps the end, logs the entry and removes it.
 */
package com.weltator.util.http;

import android.os.SystemClock;

import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;

public class RequestTimeListener {
	private static HashMap<String, RequestTime> requestTimeHashMap = new HashMap<String, RequestTime>();

	public static void register(String url) {
		RequestTime rt = new RequestTime();
		rt.setUrl(url);
		rt.setStartTime(SystemClock.uptimeMillis());
		requestTimeHashMap.put(url, rt);
	}

	/**
	 * URLs never registered or already finished are ignored, so repeated calls log at most once.
	 */
	public static void finishListener(String url) {
		RequestTime rt = requestTimeHashMap.get(url);
		if (rt != null) {
			rt.setEndTime(SystemClock.uptimeMillis());
			LogUtils.i(rt.toString());
			requestTimeHashMap.remove(url);
		}
	}
}
