// Stand-in for the method-hook engine's callback type: before/after callbacks, the hooked call's
// parameters, and the handle of a hook (see XBridge).
package com.misarel.hook;

import com.misarel.hook.callbacks.PrioritizedCallback;

import java.lang.reflect.Member;

public abstract class XC_MethodHook extends PrioritizedCallback {
    public XC_MethodHook() {
        super();
    }

    public void beforeHookedMethod(MethodHookParam param) throws Throwable {
    }

    public void afterHookedMethod(MethodHookParam param) throws Throwable {
    }

    public static final class MethodHookParam {
        public Member method;
        public Object thisObject;
        public Object[] args;
        private Object result;
        private Throwable throwable;
        boolean returnEarly;

        public Object getResult() {
            return result;
        }

        /**
         * Set in a before-callback, the original is not run.
         */
        public void setResult(Object result) {
            this.result = result;
            this.throwable = null;
            this.returnEarly = true;
        }

        public Throwable getThrowable() {
            return throwable;
        }

        public boolean hasThrowable() {
            return throwable != null;
        }

        public void setThrowable(Throwable throwable) {
            this.throwable = throwable;
            this.result = null;
            this.returnEarly = true;
        }

        void clearResult() {
            result = null;
            throwable = null;
            returnEarly = false;
        }
    }

    public class Unhook {
    }
}
