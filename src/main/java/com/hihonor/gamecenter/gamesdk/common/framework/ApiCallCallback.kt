/*
 * Hands a remote result to its ApiCall at most once, passing an empty Bundle when the service
 * sends null.
 */
package com.hihonor.gamecenter.gamesdk.common.framework

import android.os.Bundle
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.ResultCallback
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException

/**
 * api调用回调
 */
class ApiCallCallback(private var apiCall: ApiCall<*>?) : ResultCallback.CallbackStub() {

    override fun onResult(apiException: ApiException, bundle: Bundle?) {
        apiCall?.let {
            it.complete(apiException, bundle ?: Bundle())
        }
        // Clearing the reference makes any later onResult do nothing.
        apiCall = null
    }
}
