/*
 * Keeps the OAID as one string under key oaid; saving null removes the key.
 */
package cn.belnoro.android.analytics;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

/** OAID (key oaid). */
public class OaidStore extends Store<String> {
    public OaidStore(Future<SharedPreferences> sharedPrefs) {
        super(sharedPrefs, "oaid");
    }
}
