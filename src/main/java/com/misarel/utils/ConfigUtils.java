package com.misarel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.misarel.ProtectionCore;

/**
 * Persisted settings of the protection library, in the app's preferences file "misarel_config".
 * Writes are committed at once, so a status set before a crash is there on the next launch.
 */
public class ConfigUtils {
    private static SharedPreferences prefs() {
        return ProtectionCore.getInstance().getContext().getSharedPreferences("misarel_config", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).commit();
    }
}
