package com.hihonor.gamecenter.fallback.core.net.xhttp.util;

import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog;

/**
 * Log sink of the xhttp stack, written through SDKLog under one tag.
 */
public final class XhttpLogger {
    private static final String TAG = "XHttp";

    private XhttpLogger() {
    }

    public static void debug(String msg) {
        SDKLog.INSTANCE.d(TAG, msg);
    }

    public static void info(String msg) {
        SDKLog.INSTANCE.i(TAG, msg);
    }

    public static void error(String msg) {
        SDKLog.INSTANCE.e(TAG, msg);
    }
}
