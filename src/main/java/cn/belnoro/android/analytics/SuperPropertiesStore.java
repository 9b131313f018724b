package cn.belnoro.android.analytics;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

/** Super properties of the tag, as JSON text (key superProperties). */
public class SuperPropertiesStore extends Store<String> {
    public SuperPropertiesStore(Future<SharedPreferences> sharedPrefs) {
        super(sharedPrefs, "superProperties");
    }
}
