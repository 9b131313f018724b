/*
 * Drives the keep flow as a small state machine held in the static status and keepSupported
 * fields. checkKeepVersion leads, through KeepVersionCheckCallback, to bindKeepService, whose
 * KeepServiceCallback sets status 2. onActivityBackground acts only at status 2: it moves to 3
 * after requesting a background download, or to 5 when keep is unsupported. checkDownloadFinish
 * can set status 4 through KeepFinishCallback, and CallLimiter instances gate both the background
 * request and the bind.
 */
package com.hihonor.gamecenter.gamesdk.sdk.keep;

import android.app.Activity;

import com.hihonor.gamecenter.gamesdk.common.framework.utils.CallLimiter;
import com.hihonor.gamecenter.gamesdk.sdk.AppContextProvider;
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog;
import com.hihonor.gamecenter.gamesdk.sdk.ApiManager;

public final class KeepHelper {
    public static final KeepHelper instance = new KeepHelper();
    private static boolean keepSupported = false;
    /**
     * Starts at 1; onActivityBackground does nothing unless this is 2.
     */
    private static int status = 1;
    private static final CallLimiter backgroundDownloadLimiter = new CallLimiter(3000, 3, 3000);
    private static final CallLimiter startKeepLimiter = new CallLimiter();

    private KeepHelper() {
    }

    public static final CallLimiter getStartKeepLimiter() {
        return startKeepLimiter;
    }

    private final void bindKeepService() {
        ApiManager.INSTANCE.applyKeep(AppContextProvider.INSTANCE.getSAppContext(), new KeepServiceCallback());
    }

    public final void setStatus(int newStatus) {
        status = newStatus;
    }

    public final void setSupported(boolean supported) {
        keepSupported = supported;
    }

    public final void checkKeepVersion() {
        ApiManager.INSTANCE.getCoreVersion(new KeepVersionCheckCallback());
    }
    
    public final void checkDownloadFinish() {
        ApiManager.INSTANCE.getCoreVersion(new KeepFinishCallback());
    }
    
    public final void unapplyKeep() {
        SDKLog.INSTANCE.i("keepHelper", "unApply res");
        // keepSupported is set true by KeepServiceCallback.onSuccess after applyKeep succeeds, so
        // unApplyKeep runs after such a success.
        if (keepSupported) {
            ApiManager.INSTANCE.unApplyKeep(AppContextProvider.INSTANCE.getSAppContext());
        }
    }

    public final void onActivityBackground(Activity activity) {
        if (status != 2) {
            SDKLog.INSTANCE.d("keepHelper", "do not background method s " + status);
            return;
        }
        
        if (keepSupported) {
            SDKLog.INSTANCE.d("keepHelper", "status " + status + " ");
            if (activity != null && !activity.isFinishing()) {
                if (backgroundDownloadLimiter.tryLaunch()) {
                    ApiManager.INSTANCE.keepBackgroundDownload(activity);
                    status = 3;
                } else {
                    SDKLog.INSTANCE.i("keepHelper", "get keep config counter false");
                }
            } else {
                SDKLog.INSTANCE.i("keepHelper", "get keep config activity is null or finish");
            }
        } else {
            // Status 2 without keepSupported comes from KeepServiceCallback.onFailure with error
            // code 2; the keep state becomes "0", and status 5 stops further attempts here.
            SDKLog.INSTANCE.i("keepHelper", "do keep background download or no open s " + status);
            ApiManager.INSTANCE.setKeepState("0");
            status = 5;
        }
    }

    public static final void startKeep(KeepHelper helper) {
        helper.bindKeepService();
    }
}
