/*
 * Keeps the random install ID as one string under key randomID; saving null removes the key.
 */
package cn.belnoro.android.analytics;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

/** Random install ID (key randomID). */
public class RandomIdStore extends Store<String> {
    public RandomIdStore(Future<SharedPreferences> sharedPrefs) {
        super(sharedPrefs, "randomID");
    }
}
