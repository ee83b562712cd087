/*
 * Application class that keeps process-wide state in static fields: the application context,
 * device identifiers, an ads address, and lazily built HTTP objects. onCreate must run first,
 * because getOkHttpClient needs the stored context for its cache directory. getApi builds a
 * Retrofit service on that client, and getUrl and getSiteUrl join relative paths onto the base
 * addresses.
 */
package com.zalveto.android;

import android.app.Application;
import android.content.Context;

import com.zalveto.android.http.Api;
import com.zalveto.android.http.ApiAuthInterceptor;
import com.zalveto.android.http.ApiLoggingInterceptor;
import com.zalveto.android.http.ConverterFactory;
import com.zalveto.android.util.Remember;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.moshi.Moshi;

import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

public class ImeiApp extends Application {
    public static final String ACCESS_TOKEN_PARAM = "access-token";

    public static final String PREFS_PHONE = "user-phone";
    public static final String PREFS_EMAIL = "user-email";
    public static final String PREFS_FIRSTNAME = "user-first-name";
    public static final String PREFS_LASTNAME = "user-last-name";
    public static final String PREFS_ACCESS_TOKEN = "user-token";
    public static final String PREFS_USER_STATUS = "user-status";

    /**
     * Static holders with no default; each stays null until its setter is called.
     */
    private static String mImei;
    private static String mAdsUrl;
    private static String mSerial;

    public static String getAdsUrl() {
        return mAdsUrl;
    }

    public static void setAdsUrl(String adsUrl) {
        mAdsUrl = adsUrl;
    }

    private static Api api;
    private static OkHttpClient okHttpClient;
    /**
     * Set in onCreate, so getContext returns null before the application has been created.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;

        Remember.init(this);

        // Initialize ImageLoader

        ImageLoader imageLoader = ImageLoader.getInstance();
        // Skips a second init on the shared loader if it is already configured.
        if (!imageLoader.isInited()) {
            ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
            imageLoader.init(config);
        }
    }

    public static void setImei(String imei) {
        mImei = imei;
    }

    public static void setSerial(String serial) {
        mSerial = serial;
    }

    public static String getImei() {
        return mImei;
    }

    public static String getSerial() {
        return mSerial;
    }

    /**
     * Removes one leading slash, so "/users/1" becomes the API base followed by "users/1". A null
     * path returns null.
     */
    public static String getUrl(String url) {
        if (url == null) {
            return null;
        }
        if (url.startsWith("/")) {
            url = url.substring(1);
        }
        return getApiBaseUrl() + url;
    }

    public static String getSiteUrl(String url) {
        if (url == null) {
            return null;
        }
        if (url.startsWith("/")) {
            url = url.substring(1);
        }
        return getSiteBaseUrl() + url;
    }

    /**
     * Created on the first call and reused after that. Retrofit tries converter factories in the
     * order they were added, so ConverterFactory gets the first chance at each type and lenient
     * Moshi handles the rest.
     */
    public static Api getApi() {
        if (api == null) {
            Moshi moshi = new Moshi.Builder().build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getApiBaseUrl())
                    .addConverterFactory(new ConverterFactory())
                    .addConverterFactory(MoshiConverterFactory.create(moshi).asLenient())
                    .client(getOkHttpClient())
                    .build();

            api = retrofit.create(Api.class);
        }
        return api;
    }

    public static Context getContext() {
        return context;
    }

    public static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            // Response cache of 20 * 1024 * 1024 = 20,971,520 bytes in the app's cache directory;
            // it needs the context set in onCreate.
            Cache cache = new Cache(ImeiApp.getContext().getCacheDir(), 20 * 1024 * 1024);

            // Redirects are not followed, so 3xx responses reach the caller unchanged.
            // Interceptors run in the order added, so logging sees whatever the auth interceptor
            // passes on.
            okHttpClient = new OkHttpClient.Builder()
                .cache(cache)
                .followRedirects(false)
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)
                .addInterceptor(new ApiAuthInterceptor())
                .addInterceptor(new ApiLoggingInterceptor())
                .build();
        }
        return okHttpClient;
    }

    /**
     * The system property api.base.url, when set, points the app at another server.
     */
    public static String getApiBaseUrl() {
        return System.getProperty("api.base.url", "https://api.service-portal.example/");
    }

    /**
     * Reads site.base.url from system properties and falls back to the built-in address. That
     * default ends with a slash, which the joining in getSiteUrl depends on.
     */
    public static String getSiteBaseUrl() {
        return System.getProperty("site.base.url", "https://service-portal.example/");
    }
}
