/*
 * A small replacement for the xUtils 2 library, written for this project: only the members the app calls.
 */
package com.lidroid.xutils.http;

/** The answer of a blocking request; nothing reads it, so it holds nothing. */
public class ResponseStream {
}
