package com.hihonor.gamecenter.fallback.core.net.xhttp.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Version code of the app that hosts the SDK; 0 when it cannot be read.
 */
public final class AppInfoUtil {
    private AppInfoUtil() {
    }

    public static long getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            XhttpLogger.error("getVersionCode fail");
            return 0L;
        }
    }
}
