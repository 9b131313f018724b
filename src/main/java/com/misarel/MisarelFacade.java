/*
 * Static entry points that forward to the ProtectionCore singleton or to Logger, so callers need
 * no instance.
 */
package com.misarel;

import android.content.Context;

import com.misarel.utils.Logger;

public class MisarelFacade {

    /**
     * The status arrives through callback; ProtectionCore.init defines each code and the thread it
     * is delivered on.
     */
    public static void init(Context ctx, String appKey, String channel, String reportHost, int reInitCount, ProtectionCore.InitCallback callback) {
        ProtectionCore.getInstance().init(ctx, appKey, channel, reportHost, reInitCount, callback);
    }

    public static void setUserInfo(String userId, String userToken) {
        ProtectionCore.getInstance().setUserInfo(userId, userToken);
    }


    public static void setDebugMode(boolean flag) {
        Logger.setDebug(flag);
    }
}
