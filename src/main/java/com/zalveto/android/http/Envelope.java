/*
 * Response wrapper with a numeric status and code around a payload; data is package-private so
 * that DataConverter can read it directly.
 */
package com.zalveto.android.http;

public class Envelope<T> {
    public int status;
    public int code;
    T data;
}
