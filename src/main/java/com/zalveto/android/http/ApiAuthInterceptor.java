/*
 * OkHttp interceptor that appends the stored access token as a query parameter to each request
 * that passes through it, and leaves the rest of the request untouched.
 */
package com.zalveto.android.http;

import com.zalveto.android.ImeiApp;
import com.zalveto.android.util.Remember;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ApiAuthInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // With no stored PREFS_ACCESS_TOKEN, the request goes out unchanged.
        String accessToken = Remember.getString(ImeiApp.PREFS_ACCESS_TOKEN, null);
        if (accessToken != null) {
            // The token is added in encoded form, so it is not percent-escaped again, and any
            // query parameters already on the URL stay ahead of it.
            HttpUrl url = request.url().newBuilder().addEncodedQueryParameter(ImeiApp.ACCESS_TOKEN_PARAM, accessToken).build();
            request = request.newBuilder().url(url).build();
        }
        return chain.proceed(request);
    }
}
