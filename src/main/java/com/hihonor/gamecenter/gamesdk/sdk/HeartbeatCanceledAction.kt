/*
 * Logs at debug level that toGetHeartbeat was canceled, and does nothing else.
 */
package com.hihonor.gamecenter.gamesdk.sdk

import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

internal object HeartbeatCanceledAction : () -> Unit {
    override fun invoke() {
        SDKLog.d("ApiManager", "toGetHeartbeat is canceled")
    }

}
