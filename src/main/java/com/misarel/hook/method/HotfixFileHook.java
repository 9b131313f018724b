package com.misarel.hook.method;

import android.text.TextUtils;

import com.misarel.hook.MethodReplacement;
import com.misarel.hook.XBridge;
import com.misarel.hook.XC_MethodHook;
import com.misarel.monitor.callback.CallbackRegistry;
import com.misarel.utils.StackTraceUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class HotfixFileHook extends MethodReplacement {
    @Override
    public Object replaceHookedMethod(XC_MethodHook.MethodHookParam param) throws IllegalAccessException, InvocationTargetException {
        Object result = XBridge.invokeOriginalMethod(param.method, param.thisObject, param.args);
        // args[0] is the first String parameter of the DexClassLoader and PathClassLoader entries
        // in HookHandler. An empty or null path sends no event.
        String filepath = (String) param.args[0];

        if (!TextUtils.isEmpty(filepath)) {
            Map<Object, Object> eventData = new HashMap<>();
            eventData.put("filepath", filepath);

            eventData.put("stack", StackTraceUtils.getStackTrace());
            eventData.put("event_timestamp", String.valueOf(System.currentTimeMillis()));

            // This is dispatched on the "hotfix" channel.
            CallbackRegistry.getInstance().dispatch(eventData, "hotfix");
        }
        return result;
    }
}
