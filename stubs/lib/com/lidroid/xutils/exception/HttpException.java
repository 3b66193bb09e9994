/*
 * A small replacement for the xUtils 2 library, written for this project: only the members the app calls.
 */
package com.lidroid.xutils.exception;

/** A failed request: an HTTP status of 300 or more (see {@link #getExceptionCode()}) or an I/O error. */
public class HttpException extends Exception {
    private int exceptionCode;

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    /** The HTTP status, or 0 for an I/O error. */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
