/*
 * Keeps the client ID as one string under key clientID; saving null removes the key.
 */
package cn.belnoro.android.analytics;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

/** Client ID (key clientID). */
public class ClientIdStore extends Store<String> {
    public ClientIdStore(Future<SharedPreferences> sharedPrefs) {
        super(sharedPrefs, "clientID");
    }
}
