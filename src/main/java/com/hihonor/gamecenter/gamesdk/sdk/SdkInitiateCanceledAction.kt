/*
 * Logs at debug level that sdkInitiate was canceled, and does nothing else.
 */
package com.hihonor.gamecenter.gamesdk.sdk

import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

internal object SdkInitiateCanceledAction : () -> Unit {
    override fun invoke() {
        SDKLog.d("ApiManager", "sdk sdkInitiate  is canceled")
    }

}
