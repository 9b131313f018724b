/*
 * Reports whether the device looks like an emulator, is rooted, or goes through a proxy, by
 * delegating to detection calls in a secure library. Emulator and root answers are kept in static
 * fields after the first successful check. The proxy check runs again on every call. Any
 * Throwable, such as a missing library class, is logged and answered with false.
 */
package com.hihonor.gamecenter.fallback.core.net.utils;

import android.content.Context;

import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog;

public final class SecurityDetector {

    public static final SecurityDetector INSTANCE = new SecurityDetector();

    /**
     * The checked flags mark that a cached answer exists. After a failure they stay false, so the
     * next call runs detection again instead of returning the logged false.
     */
    private static boolean emulatorChecked = false;
    private static boolean emulator = false;

    private static boolean rootChecked = false;
    private static boolean rooted = false;

    private SecurityDetector() {
    }


    public final boolean isEmulator() {
        if (emulatorChecked) {
            return emulator;
        } else {
            try {
                emulator = com.hihonor.secure.android.common.detect.s_c_620hnr.a();
                emulatorChecked = true;
                return emulator;
            } catch (Throwable e) {
                SDKLog.INSTANCE.e("detect", "unsupported isEmulator : " + e.getLocalizedMessage());
                return false;
            }
        }
    }

    public final boolean isRooted() {
        if (rootChecked) {
            return rooted;
        } else {
            try {
                rooted = com.hihonor.secure.android.common.detect.s_c_620hnr.b();
                rootChecked = true;
                return rooted;
            } catch (Throwable e) {
                SDKLog.INSTANCE.e("detect", "unsupported isRooted : " + e.getLocalizedMessage());
                return false;
            }
        }
    }

    /**
     * This check takes a Context and stores nothing, so it queries the library on every call.
     */
    public final boolean isProxy(Context context) {
        try {
            return com.hihonor.secure.android.common.detect.s_c_620hnr.a(context);
        } catch (Throwable e) {
            SDKLog.INSTANCE.e("detect", "unsupported isProxy : " + e.getLocalizedMessage());
            return false;
        }
    }
}
