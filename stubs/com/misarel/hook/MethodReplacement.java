// Stand-in for the method-hook engine's replacing callback: its result stands in for the
// original call, which then is not run (see XBridge).
package com.misarel.hook;

public abstract class MethodReplacement extends XC_MethodHook {
    @Override
    public final void beforeHookedMethod(MethodHookParam param) throws Throwable {
        try {
            param.setResult(replaceHookedMethod(param));
        } catch (Throwable t) {
            param.setThrowable(t);
        }
    }

    @Override
    public final void afterHookedMethod(MethodHookParam param) throws Throwable {
    }

    public abstract Object replaceHookedMethod(MethodHookParam param) throws Throwable;
}
