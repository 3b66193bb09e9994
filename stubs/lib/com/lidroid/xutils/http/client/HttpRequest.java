/*
 * A small replacement for the xUtils 2 library, written for this project: only the members the app calls.
 */
package com.lidroid.xutils.http.client;

/** Holds the request methods. */
public class HttpRequest {
    public enum HttpMethod {
        GET, POST
    }
}
