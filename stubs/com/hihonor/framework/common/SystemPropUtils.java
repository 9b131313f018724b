// Stand-in for the vendor framework's SystemPropUtils: calls the named static method
// (e.g. android.os.SystemProperties.get(key, default)) by reflection; the default on any failure.
package com.hihonor.framework.common;

public final class SystemPropUtils {
    private SystemPropUtils() {
    }

    public static String getProperty(String method, String key, String className, String defValue) {
        try {
            Object value = Class.forName(className).getMethod(method, String.class, String.class)
                    .invoke(null, key, defValue);
            return value == null ? defValue : value.toString();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return defValue;
        }
    }
}
