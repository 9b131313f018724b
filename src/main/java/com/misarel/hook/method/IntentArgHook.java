package com.misarel.hook.method;

import android.content.Intent;

import com.misarel.hook.XC_MethodHook;

/**
* Intent参数
*/
public class IntentArgHook extends IntentJumpHook {
    public Integer intentIndex;

    @Override
    public Intent getIntent(XC_MethodHook.MethodHookParam param) {
        // The index is found on the first call and reused for every later call on this instance.
        // Null arguments are skipped, and -1 means no Intent was found.
        if (this.intentIndex == null) {
            this.intentIndex = findIntentIndex(param);
        }
        if (this.intentIndex != -1) {
            return (Intent) param.args[intentIndex];
        }
        return null;
    }

    public final int findIntentIndex(XC_MethodHook.MethodHookParam param) {
        for (int index = 0; index < param.args.length; index++) {
            Object arg = param.args[index];
            if (arg == null) {
                continue;
            }
            if (arg instanceof Intent) {
                return index;
            }
        }
        return -1;
    }
}
