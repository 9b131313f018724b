/*
 * Failure callback for downLoadResultUpdate that only logs the exception at debug level, so the
 * failure goes no further than the log.
 */
package com.hihonor.gamecenter.gamesdk.sdk

import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

internal object DownloadResultFailureHandler : (ApiException) -> Unit {
    override fun invoke(error: ApiException) {
        SDKLog.d(
            "ApiManager",
            "$error" + "downLoadResultUpdate is onFailure"
        )
    }

}
