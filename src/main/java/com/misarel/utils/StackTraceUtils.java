package com.misarel.utils;

import android.text.TextUtils;

import com.misarel.ProtectionCore;
import com.misarel.hook.HookHelper;

public class StackTraceUtils {
    /**
     * The calling thread's stack, one frame a line.
     */
    public static String getStackTrace() {
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            sb.append(element).append('\n');
        }
        return sb.toString();
    }

    /**
     * Installs one hook config {{class or class name}, {method name, "" for a constructor},
     * {parameter types..., callback}} and returns its Unhook, or null when it cannot be hooked.
     */
    public static Object applyHook(Object[][] config) {
        if (config == null || config.length < 3) {
            return null;
        }
        try {
            Object target = config[0][0];
            String methodName = (String) config[1][0];
            Class<?> clazz = target instanceof Class ? (Class<?>) target
                    : HookHelper.findClass((String) target, ProtectionCore.getInstance().getContext().getClassLoader());
            return TextUtils.isEmpty(methodName) ? HookHelper.hookConstructor(clazz, config[2])
                    : HookHelper.hookMethod(clazz, methodName, config[2]);
        } catch (Throwable e) {
            Logger.error("StackTraceUtils", "applyHook error：" + e);
            return null;
        }
    }
}
