// Stand-in for the protection library's method-hook engine (on a device the native runtime
// hooks methods in place): it records each hook, and when a hooked member is invoked through
// handleHookedMethod it runs the hook's callbacks around the original.
package com.misarel.hook;

import android.util.Log;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public final class XBridge {
    public static final ClassLoader BOOTCLASSLOADER = XBridge.class.getClassLoader();
    private static final Map<Member, SortedSet<XC_MethodHook>> hooks = new ConcurrentHashMap<>();

    /**
     * Non-zero: hooks can be installed (they take effect for calls made through this engine).
     */
    public static int iscando() {
        return 1;
    }

    public static XC_MethodHook.Unhook hookMethod(Member member, XC_MethodHook callback) {
        SortedSet<XC_MethodHook> callbacks = hooks.computeIfAbsent(member, key -> Collections.synchronizedSortedSet(new TreeSet<>()));
        callbacks.add(callback);
        return callback.new Unhook();
    }

    /**
     * The callbacks hooked on member, highest priority first.
     */
    public static List<XC_MethodHook> getHooks(Member member) {
        SortedSet<XC_MethodHook> callbacks = hooks.get(member);
        if (callbacks == null) {
            return new ArrayList<>();
        }
        synchronized (callbacks) {
            return new ArrayList<>(callbacks);
        }
    }

    /**
     * Calls member as a hooked call: the before-callbacks in priority order, the original unless a
     * callback set a result or throwable, then the after-callbacks in reverse order. A callback
     * that throws is logged and skipped. For a constructor the original builds a new object,
     * which is the result.
     */
    public static Object handleHookedMethod(Member member, Object thisObject, Object[] args) throws Throwable {
        XC_MethodHook.MethodHookParam param = new XC_MethodHook.MethodHookParam();
        param.method = member;
        param.thisObject = thisObject;
        param.args = args;
        List<XC_MethodHook> callbacks = getHooks(member);
        int before = 0;
        for (; before < callbacks.size(); before++) {
            try {
                callbacks.get(before).beforeHookedMethod(param);
            } catch (Throwable t) {
                Log.w("XBridge", "before hook of " + member + " threw", t);
                param.clearResult();
                continue;
            }
            if (param.returnEarly) {
                before++;
                break;
            }
        }
        if (!param.returnEarly) {
            try {
                param.setResult(invokeOriginalMethod(member, thisObject, args));
            } catch (InvocationTargetException e) {
                param.setThrowable(e.getCause());
            }
        }
        for (int i = before - 1; i >= 0; i--) {
            Object lastResult = param.getResult();
            Throwable lastThrowable = param.getThrowable();
            try {
                callbacks.get(i).afterHookedMethod(param);
            } catch (Throwable t) {
                Log.w("XBridge", "after hook of " + member + " threw", t);
                if (lastThrowable == null) {
                    param.setResult(lastResult);
                } else {
                    param.setThrowable(lastThrowable);
                }
            }
        }
        if (param.hasThrowable()) {
            throw param.getThrowable();
        }
        return param.getResult();
    }

    /**
     * Runs the original member without its hooks.
     */
    public static Object invokeOriginalMethod(Member member, Object thisObject, Object[] args)
            throws IllegalAccessException, InvocationTargetException {
        ((AccessibleObject) member).setAccessible(true);
        if (member instanceof Method) {
            return ((Method) member).invoke(thisObject, args);
        }
        try {
            return ((Constructor<?>) member).newInstance(args);
        } catch (InstantiationException e) {
            throw new InvocationTargetException(e);
        }
    }
}
