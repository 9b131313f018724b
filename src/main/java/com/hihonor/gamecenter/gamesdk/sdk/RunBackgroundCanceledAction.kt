/*
 * Logs at debug level that sdkRunBackground2Invisible was canceled, and does nothing else.
 */
package com.hihonor.gamecenter.gamesdk.sdk

import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

internal object RunBackgroundCanceledAction : () -> Unit {
    override fun invoke() {
        SDKLog.d("ApiManager", "sdkRunBackground2Invisible is canceled")
    }

}
