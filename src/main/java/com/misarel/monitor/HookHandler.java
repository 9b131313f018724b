package com.misarel.monitor;

import android.os.Build;
import android.webkit.WebView;

import com.misarel.ProtectionCore;
import com.misarel.config.AppConfig;
import com.misarel.hook.HookHelper;
import com.misarel.hook.XBridge;
import com.misarel.hook.XC_MethodHook;
import com.misarel.hook.method.ActivityIntentHook;
import com.misarel.hook.method.HotfixFileHook;
import com.misarel.hook.method.IntentArgHook;
import com.misarel.hook.method.UrlLoadHook;
import com.misarel.utils.CollectionUtils;
import com.misarel.utils.Logger;
import com.misarel.utils.StackTraceUtils;

import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Each hookConfigs value is {{class or class name}, {method name}, {parameter types...,
 * callback}}, keyed 1 to 8.
 */
public class HookHandler {
    public final String tag = "HookHandler";
    public Map hookConfigs = new HashMap();

    public boolean start() {
        if (XBridge.iscando() == 0) {
            Logger.debug(this.tag, "XBridge.iscando()：" + false);
            return false;
        }
        setupHooks();
        Iterator it = this.hookConfigs.keySet().iterator();
        while (it.hasNext()) {
            Integer key = (Integer) it.next();
            Object[][] hookParams = (Object[][]) this.hookConfigs.get(key);
            // A null result from applyHook counts as a failed hook, and hookParams[1][0] is the
            // method name in the log. Entries 7 and 8 can be null and are then skipped silently.
            // start returns true even when hooks fail.
            if (StackTraceUtils.applyHook(hookParams) == null && hookParams != null && hookParams.length >= 3) {
                try {
                    Object hookMethod = hookParams[1][0];
                    Logger.debug(this.tag, "Unhook method " + hookMethod + "fail");
                } catch (Exception e) {
                    Logger.error(this.tag, "get Unhook method error");
                }
            }
        }
        return true;
    }

    public final void setupHooks() {
        // Keys 1 to 3 exist only when hotfix functions are configured. Their empty name slot and
        // parameter lists match DexClassLoader and PathClassLoader constructors. One hotfixHook
        // instance serves all three.
        if (hasHotfixFunctions()) {
            HotfixFileHook hotfixHook = new HotfixFileHook();
            // 热修复监控
            this.hookConfigs.put(1, new Object[][]{new Object[]{DexClassLoader.class}, new Object[]{""},
                    new Object[]{String.class, String.class, String.class, ClassLoader.class, hotfixHook}});
            this.hookConfigs.put(2, new Object[][]{new Object[]{PathClassLoader.class}, new Object[]{""},
                    new Object[]{String.class, String.class, ClassLoader.class, hotfixHook}});
            this.hookConfigs.put(3, new Object[][]{new Object[]{PathClassLoader.class}, new Object[]{""},
                    new Object[]{String.class, ClassLoader.class, hotfixHook}});
        } else {
            Logger.debug(this.tag, "hotFix disable.....");
        }

        // 支付监控
        XC_MethodHook urlLoadHook = new UrlLoadHook();
        this.hookConfigs.put(4, new Object[][]{new Object[]{WebView.class}, new Object[]{"loadUrl"},
                new Object[]{String.class, urlLoadHook}});

        this.hookConfigs.put(5, new Object[][]{new Object[]{WebView.class}, new Object[]{"loadUrl"},
                new Object[]{String.class, Map.class, urlLoadHook}});

        this.hookConfigs.put(6, new Object[][]{new Object[]{WebView.class}, new Object[]{"postUrl"},
                new Object[]{String.class, byte[].class, urlLoadHook}});
        // Either builder may put null here when the lookup fails.
        this.hookConfigs.put(7, buildStartActivityHook());
        this.hookConfigs.put(8, buildPendingIntentHook());
    }

    public final Object[][] buildStartActivityHook() {
        try {
            Method startActivityMethod = null;
            String taskManagerClass;
            // Above SDK 28, the startActivity binder proxy is IActivityTaskManager's. At 28 and
            // below, it is IActivityManager's.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                taskManagerClass = "android.app.IActivityTaskManager$Stub$Proxy";
            } else {
                taskManagerClass = "android.app.IActivityManager$Stub$Proxy";
            }

            Class<?> clazz = HookHelper.findClass(taskManagerClass,
                    ProtectionCore.getInstance().getContext().getClassLoader());

            // The first "startActivity" returned by getMethods is taken. Its parameter types are
            // copied so the hook matches that exact signature, and IntentArgHook then locates the
            // Intent by type.
            for (Method method : clazz.getMethods()) {
                if ("startActivity".equals(method.getName())) {
                    startActivityMethod = method;
                    break;
                }
            }

            if (startActivityMethod == null) {
                return null;
            }

            Class[] methodParams = startActivityMethod.getParameterTypes();
            // Example: 10 parameter types give an 11-slot array with the callback last, the shape
            // hookMethod requires.
            Object[] params = new Object[methodParams.length + 1];

            for (int i = 0; i < methodParams.length; i++) {
                params[i] = methodParams[i];
            }
            params[params.length - 1] = new IntentArgHook();

            return new Object[][]{
                    {taskManagerClass},
                    {"startActivity"},
                    params
            };
        } catch (Exception e) {
            Logger.debug(this.tag, "get startActivity method error：" + e.getMessage());
            return null;
        }
    }

    public final Object[][] buildPendingIntentHook() {
        try {
            Method getActivityMethod = null;
            String pendingIntentClass = "android.app.PendingIntent";

            Class<?> clazz = HookHelper.findClass(pendingIntentClass,
                    ProtectionCore.getInstance().getContext().getClassLoader());

            // Whichever getActivity overload comes first is taken. ActivityIntentHook's fixed
            // index 2 fits either one.
            for (Method method : clazz.getMethods()) {
                if ("getActivity".equals(method.getName())) {
                    getActivityMethod = method;
                    break;
                }
            }

            if (getActivityMethod == null) {
                return null;
            }

            Class[] methodParams = getActivityMethod.getParameterTypes();
            Object[] params = new Object[methodParams.length + 1];

            for (int i = 0; i < methodParams.length; i++) {
                params[i] = methodParams[i];
            }
            params[params.length - 1] = new ActivityIntentHook();

            return new Object[][]{
                    {pendingIntentClass},
                    {"getActivity"},
                    params
            };
        } catch (Exception e) {
            Logger.debug(this.tag, "get getActivity method error：" + e.getMessage());
            return null;
        }
    }

    /**
     * 是否开启Hotfix功能
     */
    public final boolean hasHotfixFunctions() {
        Logger.debug(this.tag, "hotfix fuction list：" + AppConfig.getInstance().getHotfixFunctions().size());
        return !CollectionUtils.isEmpty(AppConfig.getInstance().getHotfixFunctions());
    }
}
