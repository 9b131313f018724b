/*
 * Keeps the device ID as one string under key deviceID; saving null removes the key.
 */
package cn.belnoro.android.analytics;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

/** Device ID (key deviceID). */
public class DeviceIdStore extends Store<String> {
    public DeviceIdStore(Future<SharedPreferences> sharedPrefs) {
        super(sharedPrefs, "deviceID");
    }
}
