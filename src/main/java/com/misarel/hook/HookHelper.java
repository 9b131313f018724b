package com.misarel.hook;

import android.content.res.Resources;

import org.apache.commons.lang3.ClassUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.WeakHashMap;

/**
 * Static helpers that find classes, methods and constructors by name and attach XC_MethodHook
 * callbacks through XBridge. The caches are process-wide static maps.
 */
public abstract class HookHelper {
    public static final HashMap<String, Class<?>> classCache = new HashMap<>();
    public static final HashMap<String, Method> methodCache = new HashMap<>();
    public static final HashMap<String, Constructor<?>> constructorCache = new HashMap<>();
    public static final WeakHashMap<Object, HashMap<String, Object>> weakCache = new WeakHashMap<>();
    public static final HashMap<String, Field> fieldCache = new HashMap<>();

    public static final class HookError extends Error {
        public HookError(String hint, Throwable cause) {
            super(hint, cause);
        }

        public HookError(Throwable cause) {
            super(cause);
        }
    }

    /**
     * A null loader means XBridge.BOOTCLASSLOADER. Passing false means static initializers do not
     * run. ClassNotFoundException is rethrown as the unchecked HookError.
     */
    public static Class<?> findClass(String className, ClassLoader classLoader) {
        try {
            return ClassUtils.getClass(classLoader == null ? XBridge.BOOTCLASSLOADER : classLoader, className, false);
        } catch (ClassNotFoundException e) {
            throw new HookError(e);
        }
    }

    /**
     * The last vararg must be the callback. The entries before it are parameter types, given as
     * Class or as a class-name String resolved with clazz's own loader. Example:
     * hookMethod(WebView.class, "loadUrl", String.class, cb).
     */
    public static XC_MethodHook.Unhook hookMethod(Class<?> clazz, String methodName, Object... parameterTypesAndCallback) {
        if (parameterTypesAndCallback.length == 0
                || !(parameterTypesAndCallback[parameterTypesAndCallback.length - 1] instanceof XC_MethodHook)) {
            throw new IllegalArgumentException("no callback defined");
        }

        XC_MethodHook callback = (XC_MethodHook) parameterTypesAndCallback[parameterTypesAndCallback.length - 1];
        Method m = findMethod(clazz, methodName,
                resolveParameterTypes(clazz.getClassLoader(), parameterTypesAndCallback));
        return XBridge.hookMethod(m, callback);
    }

    public static XC_MethodHook.Unhook hookMethodByName(String className, ClassLoader classLoader, String methodName, Object... parameterTypesAndCallback) {
        return hookMethod(findClass(className, classLoader), methodName, parameterTypesAndCallback);
    }

    /**
     * Only methods declared on clazz itself match exactly, so inherited methods are not found.
     * Example key: "android.webkit.WebView#loadUrl(java.lang.String)#exact".
     */
    public static Method findMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
        String fullMethodName = clazz.getName() + '#' + methodName
                + buildSignature(parameterTypes) + "#exact";

        // A cached null marks an earlier failed lookup, so the call throws again without
        // reflecting. containsKey tells this apart from a name never looked up.
        if (methodCache.containsKey(fullMethodName)) {
            Method m = methodCache.get(fullMethodName);
            if (m == null)
                throw new NoSuchMethodError(fullMethodName);
            return m;
        }

        try {
            Method m = clazz.getDeclaredMethod(methodName, parameterTypes);
            m.setAccessible(true);
            methodCache.put(fullMethodName, m);
            return m;
        } catch (NoSuchMethodException e) {
            methodCache.put(fullMethodName, null);
            throw new NoSuchMethodError(fullMethodName);
        }
    }

    public static Class<?>[] resolveParameterTypes(ClassLoader classLoader, Object[] parameterTypesAndCallback) {
        Class<?>[] parameterClasses = null;
        // The walk goes backwards so the array is sized by the last non-callback entry. Example:
        // {String.class, "int", cb} gives length 2. A callback elsewhere in the list leaves a null
        // slot.
        for (int i = parameterTypesAndCallback.length - 1; i >= 0; i--) {
            Object type = parameterTypesAndCallback[i];
            if (type == null)
                throw new HookError("parameter type must not be null", null);
            else if (type instanceof XC_MethodHook)
                continue;

            if (parameterClasses == null)
                parameterClasses = new Class<?>[i + 1];

            if (type instanceof Class<?>)
                parameterClasses[i] = (Class<?>) type;
            else if (type instanceof String)
                parameterClasses[i] = findClass((String) type, classLoader);
            else
                throw new HookError("parameter type must either be specified as Class or String", null);
        }

        // With only a callback and no types, the result is an empty array, which matches a
        // no-argument method.
        if (parameterClasses == null)
            parameterClasses = new Class<?>[0];
        return parameterClasses;
    }

    /**
     * Example: (String, int[]) gives "(java.lang.String,int[])". A null element, or a class with
     * no canonical name, is written as "null".
     */
    public static String buildSignature(Class<?>... parameterTypes) {
        final StringBuilder signature = new StringBuilder();
        signature.append("(");
        boolean first = true;
        for (Class<?> clazz : parameterTypes) {
            if (first)
                first = false;
            else
                signature.append(",");
            if (clazz != null)
                signature.append(clazz.getCanonicalName());
            else
                signature.append("null");
        }
        signature.append(")");
        return signature.toString();
    }

    public static Constructor<?> findConstructor(Class<?> clazz, Class<?>... parameterTypes) {
        // The key has no method name, e.g. "java.lang.String(byte[])#exact". Failed lookups are
        // cached as null, the same as in findMethod.
        String fullConstructorName = clazz.getName() + buildSignature(parameterTypes) + "#exact";

        if (constructorCache.containsKey(fullConstructorName)) {
            Constructor<?> c = constructorCache.get(fullConstructorName);
            if (c == null)
                throw new NoSuchMethodError(fullConstructorName);
            return c;
        }

        try {
            Constructor<?> c = clazz.getDeclaredConstructor(parameterTypes);
            c.setAccessible(true);
            constructorCache.put(fullConstructorName, c);
            return c;
        } catch (NoSuchMethodException e) {
            constructorCache.put(fullConstructorName, null);
            throw new NoSuchMethodError(fullConstructorName);
        }
    }

    public static XC_MethodHook.Unhook hookConstructor(Class<?> clazz, Object... parameterTypesAndCallback) {
        if (parameterTypesAndCallback.length == 0
                || !(parameterTypesAndCallback[parameterTypesAndCallback.length - 1] instanceof XC_MethodHook)) {
            throw new IllegalArgumentException("no callback defined");
        }

        XC_MethodHook callback = (XC_MethodHook) parameterTypesAndCallback[parameterTypesAndCallback.length - 1];
        Constructor<?> ctor = findConstructor(clazz,
                resolveParameterTypes(clazz.getClassLoader(), parameterTypesAndCallback));
        return XBridge.hookMethod(ctor, callback);
    }

    public static XC_MethodHook.Unhook hookConstructorByName(String className, ClassLoader classLoader, Object... parameterTypesAndCallback) {
        return hookConstructor(findClass(className, classLoader), parameterTypesAndCallback);
    }

    public static byte[] readAsset(Resources resources, String filename) throws IOException {
        InputStream stream = resources.getAssets().open(filename);
        return readStream(stream);
    }

    public static byte[] readStream(InputStream stream) throws IOException {
        ByteArrayOutputStream response = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int read;
        // Reading stops when read returns -1 at end of stream. The stream is closed after a normal
        // end.
        while ((read = stream.read(buf)) > 0)
            response.write(buf, 0, read);
        stream.close();
        return response.toByteArray();
    }
}
