/*
 * Keeps the user token as one string under key userToken; saving null removes the key.
 */
package cn.belnoro.android.analytics;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

/** User token (key userToken). */
public class UserTokenStore extends Store<String> {
    public UserTokenStore(Future<SharedPreferences> sharedPrefs) {
        super(sharedPrefs, "userToken");
    }
}
