/*
 * A small replacement for the xUtils 2 library, written for this project: only the members the app calls.
 */
package com.lidroid.xutils.http;

import com.lidroid.xutils.util.XUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/** The open answer of a blocking request. */
public class ResponseStream {
    private final int statusCode;
    private final InputStream body;
    private final Charset charset;

    public ResponseStream(int statusCode, InputStream body, Charset charset) {
        this.statusCode = statusCode;
        this.body = body;
        this.charset = charset;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** Reads the whole body and closes the stream. */
    public String readString() throws IOException {
        return new String(XUtil.readBytes(body), charset);
    }
}
