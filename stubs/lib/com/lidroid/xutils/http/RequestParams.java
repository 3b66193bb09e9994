/*
 * A small replacement for the xUtils 2 library, written for this project: only the members the app calls.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query-string and body parameters of a request. A name added again keeps its place and sends the newest
 * value. A null value is sent as the bare name. Body parameters with a file are sent as multipart.
 */
public class RequestParams {
    private final Map<String, String> queryParams = new LinkedHashMap<String, String>();
    private final Map<String, Object> bodyParams = new LinkedHashMap<String, Object>();

    public void addQueryStringParameter(String name, String value) {
        queryParams.put(name, value);
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.put(name, value);
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.put(name, file);
    }

    public Map<String, String> getQueryStringParams() {
        return queryParams;
    }

    /** Values are Strings (or null) and Files. */
    public Map<String, Object> getBodyParams() {
        return bodyParams;
    }
}
