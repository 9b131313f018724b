package com.misarel.hook.method;

import com.misarel.hook.XC_MethodHook;
import com.misarel.monitor.callback.CallbackRegistry;

import java.util.HashMap;
import java.util.Map;

public class UrlLoadHook extends XC_MethodHook {
    @Override
    public void afterHookedMethod(XC_MethodHook.MethodHookParam param) {
        String url = (String) param.args[0];
        if (url.startsWith("http") || url.startsWith("https")) {
            Map<Object, Object> eventData = new HashMap<>();
            eventData.put("url", url);
            eventData.put("event_timestamp", String.valueOf(System.currentTimeMillis()));
            CallbackRegistry.getInstance().dispatch(eventData, "pay");

        }
    }
}
