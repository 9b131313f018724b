package cn.belnoro.android.analytics;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

/** Whether the device info was uploaded (key deviceInfoUploadSuccess). */
public class DeviceInfoUploadSuccessStore extends Store<Boolean> {
    public DeviceInfoUploadSuccessStore(Future<SharedPreferences> sharedPrefs) {
        super(sharedPrefs, "deviceInfoUploadSuccess");
    }
}
