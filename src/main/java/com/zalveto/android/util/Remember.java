package com.zalveto.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * The app's key-value store over SharedPreferences. init must run before any other call.
 */
public class Remember {

    public interface Callback {
        void apply(Boolean done);
    }

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName() + ".remember", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String fallback) {
        return preferences.getString(key, fallback);
    }

    public static void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * Removes the keys off the main thread, then tells the callback on the main thread whether
     * they were written away.
     */
    public static void remove(final String[] keys, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = preferences.edit();
                for (String key : keys) {
                    editor.remove(key);
                }
                final boolean done = editor.commit();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.apply(done);
                    }
                });
            }
        }).start();
    }
}
