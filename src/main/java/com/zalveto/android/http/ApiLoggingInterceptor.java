/*
 * Logs each OkHttp call under the tag Api: method and URL before chain.proceed, then status code,
 * method and URL after it returns. An IOException from proceed skips the second line.
 */
package com.zalveto.android.http;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ApiLoggingInterceptor implements Interceptor {
    private static final String TAG = "Api";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(TAG, request.method() + " " + request.url());
        Response response = chain.proceed(request);
        Log.d(TAG, response.code() + " " + request.method() + " " + request.url());
        return response;
    }
}
