/*
 * Failure callback that sends the error's code and message to APICallback.onFailure through
 * MultipleExecutor.runOnUiThread, rather than on the thread that reported the error.
 */
package com.hihonor.gamecenter.gamesdk.sdk

import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.sdk.download.MultipleExecutor
import com.hihonor.gamecenter.gcjointsdk.APICallback

internal class UiThreadFailureDispatcher(private val callback: APICallback) :
    (ApiException) -> Unit {
    override fun invoke(error: ApiException) {
        // invoke only schedules the dispatch; when it actually runs is decided by
        // MultipleExecutor.
        MultipleExecutor.runOnUiThread { dispatchFailure(callback, error) }

    }

    /**
     * Receives the callback as a parameter, which here is always the field itself, and only
     * unpacks errorCode and message.
     */
    private fun dispatchFailure(callback: APICallback, error: ApiException) {
        callback.onFailure(error.errorCode, error.message)
    }

}
