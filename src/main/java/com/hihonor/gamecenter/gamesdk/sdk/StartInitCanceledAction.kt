/*
 * Cancel action for startInit. It reports the cancel as a failure through the given onFailure,
 * then resets the cloud real-name mode to 0 and the mode-2 real-name flag to false. On the
 * official CP channel it also clears SdkUtils state.
 */
package com.hihonor.gamecenter.gamesdk.sdk

import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.Constants
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gamesdk.sdk.utils.SdkSettings
import com.hihonor.gamecenter.gamesdk.sdk.utils.SdkUtils

internal class StartInitCanceledAction(val onFailure: (ApiException) -> Unit) : () -> Unit {
    override fun invoke() {
        // The caller is told first, with code 2. The real-name settings are reset after that
        // call returns.
        onFailure(ApiException.generateApiException(2))
        SDKLog.d("ApiManager", "startInit is canceled")
        // If onFailure throws, the log line, these resets and the channel clear are all skipped.
        SdkSettings.cloudRealNameAuthMode = 0
        SdkSettings.mode2IsRealName = false
        if (ConfigStore.channel == Constants.CHANNEL_CP_OFFICIAL) {
            SdkUtils.clear()
        }
    }
}
