package com.misarel.utils.reflection;

import android.content.Context;

import com.misarel.utils.Logger;

public class ReflectionUtils {
    /**
     * Exempts this process from the hidden-API checks, so the framework's hidden classes (e.g.
     * IActivityTaskManager$Stub$Proxy) can be looked up and hooked. Where that is not possible,
     * the hooks that need it fail on their own.
     */
    public static void init(Context ctx) {
        try {
            Class<?> vmRuntime = Class.forName("dalvik.system.VMRuntime");
            Object runtime = vmRuntime.getDeclaredMethod("getRuntime").invoke(null);
            vmRuntime.getDeclaredMethod("setHiddenApiExemptions", String[].class)
                    .invoke(runtime, (Object) new String[]{"L"});
        } catch (Throwable e) {
            Logger.debug("ReflectionUtils", "hidden api exemption failed：" + e);
        }
    }
}
