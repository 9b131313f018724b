package com.misarel.utils;

import android.util.Log;

/**
 * Log output of the protection library; debug lines only when debug mode is on.
 */
public class Logger {
    private static volatile boolean debug;

    public static void setDebug(boolean flag) {
        debug = flag;
    }

    public static void log(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String tag, Object msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
