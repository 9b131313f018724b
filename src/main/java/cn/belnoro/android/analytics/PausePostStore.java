package cn.belnoro.android.analytics;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

/** Whether posting is paused for the tag (key pausePostFlag). */
public class PausePostStore extends Store<Boolean> {
    public PausePostStore(Future<SharedPreferences> sharedPrefs) {
        super(sharedPrefs, "pausePostFlag");
    }
}
