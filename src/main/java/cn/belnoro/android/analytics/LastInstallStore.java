package cn.belnoro.android.analytics;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

/** Time of the last install, in milliseconds (key lastInstallTime). */
public class LastInstallStore extends Store<Long> {
    public LastInstallStore(Future<SharedPreferences> sharedPrefs) {
        super(sharedPrefs, "lastInstallTime");
    }
}
