package com.albevo.vesta.util;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log used across the app.
 */
public class Logger {

    private static final String DEFAULT_TAG = "Vesta";

    private Logger() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * Logs under the app's default tag.
     */
    public static void d(String msg) {
        Log.d(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
