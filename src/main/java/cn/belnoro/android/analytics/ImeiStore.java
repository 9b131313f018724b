/*
 * Keeps the IMEI as one string under key imei; saving null removes the key.
 */
package cn.belnoro.android.analytics;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

/** IMEI (key imei). */
public class ImeiStore extends Store<String> {
    public ImeiStore(Future<SharedPreferences> sharedPrefs) {
        super(sharedPrefs, "imei");
    }
}
