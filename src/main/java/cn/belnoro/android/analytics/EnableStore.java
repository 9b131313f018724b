package cn.belnoro.android.analytics;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

/** Whether the SDK is enabled for the tag (key enableFlag). */
public class EnableStore extends Store<Boolean> {
    public EnableStore(Future<SharedPreferences> sharedPrefs) {
        super(sharedPrefs, "enableFlag");
    }
}
