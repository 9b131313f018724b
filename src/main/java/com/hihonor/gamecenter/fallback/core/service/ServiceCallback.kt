package com.hihonor.gamecenter.fallback.core.service

import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException

/**
 * What a session hears about its CoreConnection to the client SDK.
 */
interface ServiceCallback {
    fun onConnected()

    fun onConnectFailed(apiException: ApiException)

    fun onDisconnected()

    fun onCallFailed(apiException: ApiException)
}
