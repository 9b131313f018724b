/*
 * Heartbeat success callback that brings the SDK's login flag in line with the response. Only the
 * two heart-up types are acted on: their isLogin value is copied into SdkSettings. A logged-out
 * result also blanks the stored encrypted token and open id, and on the official CP channel it
 * clears SdkUtils state and reports a logout to the listener.
 */
package com.hihonor.gamecenter.gamesdk.sdk

import com.hihonor.gamecenter.gamesdk.common.framework.data.Constants
import com.hihonor.gamecenter.gamesdk.common.framework.data.HeartBeatResultBean
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gamesdk.sdk.utils.SdkSettings
import com.hihonor.gamecenter.gamesdk.sdk.utils.SdkUtils
import com.hihonor.gamecenter.gcjointsdk.UnionGameListener

/**
 * The listener may be null; in that case no logout is reported, although the stored state is still
 * cleared.
 */
internal class HeartbeatSuccessHandler(private val unionGameListener: UnionGameListener?) :
    (HeartBeatResultBean) -> Unit {
    override fun invoke(response: HeartBeatResultBean) {
        SDKLog.d(
            "ApiManager",
            "toGetHeartbeat is onSuccess ${response.isLogin} type=${response.type} unionGameListener $unionGameListener"
        )
        // Any other response type is logged and otherwise ignored, so SdkSettings is left
        // unchanged.
        if (response.type == HeartBeatResultBean.HEART_UP || response.type == HeartBeatResultBean.OFFICIAL_HEART_UP) {
            SdkSettings.run {
                isLogin = response.isLogin
                if (!response.isLogin) {
                    // The tokens are blanked on every channel; the channel check below only
                    // decides whether the wider clear and the listener call also happen.
                    encryptedUnionToken = ""
                    encryptedOpenId = ""
                    SDKLog.i("ApiManager", "clear at and open")
                    if (ConfigStore.channel == Constants.CHANNEL_CP_OFFICIAL) {
                        SdkUtils.clear()
                        // The logout is always reported with an empty string.
                        unionGameListener?.onLogout("")
                    }
                }
            }
        }
    }
}
