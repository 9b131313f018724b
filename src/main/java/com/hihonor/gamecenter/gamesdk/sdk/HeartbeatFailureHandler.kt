/*
 * Failure callback for toGetHeartbeat that only logs the exception; login state in SdkSettings is
 * left as it was.
 */
package com.hihonor.gamecenter.gamesdk.sdk

import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

internal object HeartbeatFailureHandler : (ApiException) -> Unit {
    override fun invoke(error: ApiException) {
        SDKLog.d(
            "ApiManager",
            "$error" + "toGetHeartbeat is onFailure"
        )
    }

}
