/*
 * Handles the core version result after a keep download finishes. When the reported version code
 * reaches the keep download minimum, it sets the keep state to "1" and moves KeepHelper to status
 * 4, which makes onActivityBackground return early. Otherwise, or on failure, it only logs.
 */
package com.hihonor.gamecenter.gamesdk.sdk.keep;

import com.hihonor.gamecenter.gamesdk.common.framework.data.Constants;
import com.hihonor.gamecenter.gamesdk.common.framework.data.GetCoreVersionBean;
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog;
import com.hihonor.gamecenter.gamesdk.sdk.ApiManager;
import com.hihonor.gamecenter.gcjointsdk.GetCoreVersionCallback;

public final class KeepFinishCallback implements GetCoreVersionCallback {
    @Override
    public void onSuccess(GetCoreVersionBean getCoreVersionBean) {
        boolean isSupport = false;
        // A null bean leaves isSupport false, and the log line then prints null for both version
        // fields.
        if (getCoreVersionBean != null) {
            // lowest core version that supports keep download
            isSupport = getCoreVersionBean.getVersionCode() >= Constants.KEEP_DOWNLOAD_BASE_APK_VERSION_CODE;
            if (isSupport) {
                ApiManager.INSTANCE.setKeepState("1");
                KeepHelper.instance.setStatus(4);
            }
        }
        SDKLog.INSTANCE.d("keepHelper", "keep download finish versionCode " + (getCoreVersionBean != null ? getCoreVersionBean.getVersionCode() : null) + " versionName " + (getCoreVersionBean != null ? getCoreVersionBean.getVersionName() : null) + " isSupport " + isSupport);
    }

    @Override
    public void onFailure() {
        SDKLog.INSTANCE.e("keepHelper", "keep download service not supported");
    }

    KeepFinishCallback() {}
}
