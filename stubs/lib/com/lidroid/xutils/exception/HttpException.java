/*
 * A small replacement for the xUtils 2 library, written for this project: only the members the app calls.
 */
package com.lidroid.xutils.exception;

/** A failed request: an HTTP status of 300 or more or an I/O error. */
public class HttpException extends Exception {

    public HttpException(Throwable cause) {
        super(cause);
    }

    /** The status is not kept: nothing reads it. */
    public HttpException(int exceptionCode, String message) {
        super(message);
    }
}
