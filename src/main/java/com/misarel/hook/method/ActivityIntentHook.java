package com.misarel.hook.method;

import android.content.Intent;

import com.misarel.hook.XC_MethodHook;

/**
* Activity Intent参数
*/
public class ActivityIntentHook extends IntentJumpHook {
    @Override
    public Intent getIntent(XC_MethodHook.MethodHookParam param) {
        // Index 2 is the Intent argument of PendingIntent.getActivity, in both its four- and
        // five-parameter forms.
        return (Intent) param.args[2];
    }
}
