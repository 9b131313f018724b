/*
 * Handles the core version result that starts keep. When the start limiter allows it and the
 * version code reaches the keep download minimum, it clears keepSupported and binds the keep
 * service through KeepHelper.startKeep. Otherwise, or on failure, it only logs.
 */
package com.hihonor.gamecenter.gamesdk.sdk.keep;

import com.hihonor.gamecenter.gamesdk.common.framework.data.Constants;
import com.hihonor.gamecenter.gamesdk.common.framework.data.GetCoreVersionBean;
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog;
import com.hihonor.gamecenter.gcjointsdk.GetCoreVersionCallback;

public final class KeepVersionCheckCallback implements GetCoreVersionCallback {
    @Override
    public void onSuccess(GetCoreVersionBean getCoreVersionBean) {
        boolean isSupport = false;
        if (getCoreVersionBean != null) {
            // lowest core version that supports keep download
            isSupport = getCoreVersionBean.getVersionCode() >= Constants.KEEP_DOWNLOAD_BASE_APK_VERSION_CODE;
            // tryLaunch is evaluated first, so it runs on every non-null result, even when the
            // version is too low.
            if (KeepHelper.getStartKeepLimiter().tryLaunch() && isSupport) {
                KeepHelper helper = KeepHelper.instance;
                // Cleared before binding, so keepSupported stays false unless
                // KeepServiceCallback.onSuccess sets it for this bind.
                helper.setSupported(false);
                helper.startKeep(KeepHelper.instance);
            }
        }
        SDKLog.INSTANCE.d("keepHelper", "keep download versionCode " + (getCoreVersionBean != null ? getCoreVersionBean.getVersionCode() : null) + " versionName " + (getCoreVersionBean != null ? getCoreVersionBean.getVersionName() : null) + " isSupport " + isSupport);
    }

    @Override
    public void onFailure() {
        SDKLog.INSTANCE.e("keepHelper", "keep download service not supported");
    }

    KeepVersionCheckCallback() {}
}
