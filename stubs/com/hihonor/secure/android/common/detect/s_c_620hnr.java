// Stand-in for the vendor security-detect SDK (obfuscated name kept): a() emulator, b() root,
// a(Context) proxy, each from plain device facts.
package com.hihonor.secure.android.common.detect;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;

public final class s_c_620hnr {
    private s_c_620hnr() {
    }

    /** Emulator: a generic build fingerprint or an emulator hardware name. */
    public static boolean a() {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String hardware = String.valueOf(Build.HARDWARE);
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || hardware.contains("goldfish") || hardware.contains("ranchu");
    }

    /** Root: an su binary in one of the usual places. */
    public static boolean b() {
        for (String dir : new String[] {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /** Proxy: a system HTTP proxy host is set. */
    public static boolean a(Context context) {
        return !TextUtils.isEmpty(System.getProperty("http.proxyHost"));
    }
}
