package com.misarel.hook.method;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import com.misarel.ProtectionCore;
import com.misarel.hook.XC_MethodHook;
import com.misarel.monitor.callback.CallbackRegistry;
import com.misarel.utils.Logger;
import com.misarel.utils.StackTraceUtils;

import java.util.HashMap;
import java.util.Map;

/**
* 应用跳转Hook
*/
public abstract class IntentJumpHook extends XC_MethodHook {
    @Override
    public void beforeHookedMethod(XC_MethodHook.MethodHookParam param) {
        // Only explicit intents whose component package differs from this app's package are
        // reported. Implicit intents have no component and are ignored.
        Intent intent = getIntent(param);
        if (intent == null) {
            return;
        }
        ComponentName componentName = intent.getComponent();
        String target = componentName != null ? componentName.getPackageName() : null;
        if (!TextUtils.isEmpty(target)) {
            String source = ProtectionCore.getInstance().getContext().getPackageName();
            if (!source.equals(target)) {
                Logger.debug("PaySdkMonitor", "捕捉到应用跳转....");
                Map<Object, Object> eventData = new HashMap<>();
                eventData.put("stack", StackTraceUtils.getStackTrace());
                eventData.put("event_timestamp", String.valueOf(System.currentTimeMillis()));
                eventData.put("pay_sdk", true);
                eventData.put("intent", intent);
                // Cross-app jumps go on the "pay" channel, the same channel as UrlLoadHook's URLs.
                CallbackRegistry.getInstance().dispatch(eventData, "pay");
            }
        }
    }

    public abstract Intent getIntent(XC_MethodHook.MethodHookParam param);
}
