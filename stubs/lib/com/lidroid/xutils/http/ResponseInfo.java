/*
 * A small replacement for the xUtils 2 library, written for this project: only the members the app calls.
 */
package com.lidroid.xutils.http;

/** A successful answer: its result (the body text, or the downloaded file). */
public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
