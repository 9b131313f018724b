/*
 * Tells a caller whether connecting succeeded, or that it failed and with which ApiException.
 */
package com.hihonor.gamecenter.gamesdk.common.framework

import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException

/**
 * 连接结果回调
 */
interface ConnectionCallbacks {
    fun onConnected()

    fun onConnectionFailed(apiException: ApiException)
}
