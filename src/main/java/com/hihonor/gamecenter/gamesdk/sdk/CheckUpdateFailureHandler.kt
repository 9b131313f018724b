/*
 * Failure callback for checkUpdate that logs the exception and then passes its error code and
 * message on to the APICallback given at construction, so the game learns the check failed.
 */
package com.hihonor.gamecenter.gamesdk.sdk

import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gcjointsdk.APICallback

internal class CheckUpdateFailureHandler(private val callback: APICallback) :
    (ApiException) -> Unit {
    override fun invoke(error: ApiException) {
        SDKLog.d(
            "ApiManager",
            "$error" + "checkUpdate onFailure:$error"
        )
        // Runs on whatever thread invokes the handler; unlike UiThreadFailureDispatcher, it does
        // not move to the UI thread.
        callback.onFailure(error.errorCode, error.message)
    }

}
