package cn.belnoro.android.analytics;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

/** Identify (distinct) ID of the tag (key identifyID). */
public class IdentifyStore extends Store<String> {
    public IdentifyStore(Future<SharedPreferences> sharedPrefs) {
        super(sharedPrefs, "identifyID");
    }
}
