// Stand-in for the vendor client kit's preference store: a(key, default) reads and b(key, value)
// writes a string in the app's private preferences.
package com.hihonor.cloudclient.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class s_c_620hnr {
    private final SharedPreferences preferences;

    public s_c_620hnr(Context context) {
        preferences = context.getSharedPreferences("cloudclient_utils", Context.MODE_PRIVATE);
    }

    public String a(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void b(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
