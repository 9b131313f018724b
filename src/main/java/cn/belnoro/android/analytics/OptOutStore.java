package cn.belnoro.android.analytics;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

/** Whether the tag opted out of tracking (key optOutFlag). */
public class OptOutStore extends Store<Boolean> {
    public OptOutStore(Future<SharedPreferences> sharedPrefs) {
        super(sharedPrefs, "optOutFlag");
    }
}
