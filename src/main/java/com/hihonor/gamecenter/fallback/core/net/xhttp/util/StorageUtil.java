package com.hihonor.gamecenter.fallback.core.net.xhttp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.hihonor.gamecenter.fallback.core.AppContextHolder;
import com.hihonor.gamecenter.fallback.core.utils.DeviceIdHelper;

/**
 * Small private store of the xhttp stack (the negotiated key), kept in SharedPreferences.
 */
public final class StorageUtil {
    private static final String SP_NAME = "xhttp_storage";

    private StorageUtil() {
    }

    private static SharedPreferences sp() {
        return AppContextHolder.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The device uuid, the same one RequestHeaderInterceptor sends, so the backend finds the key
     * negotiated for this device.
     */
    public static String getUuid() {
        return DeviceIdHelper.INSTANCE.getUuid(AppContextHolder.getContext());
    }

    public static byte[] get(String key) {
        String value = sp().getString(key, null);
        return value == null ? null : BytesCodec.decode(value);
    }

    public static void put(String key, byte[] value) {
        sp().edit().putString(key, BytesCodec.encode(value)).apply();
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
