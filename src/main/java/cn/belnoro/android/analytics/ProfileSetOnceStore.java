package cn.belnoro.android.analytics;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

/** Whether the tag's setOnce properties were handled (key profileSetOnceProceed). */
public class ProfileSetOnceStore extends Store<Boolean> {
    public ProfileSetOnceStore(Future<SharedPreferences> sharedPrefs) {
        super(sharedPrefs, "profileSetOnceProceed");
    }
}
