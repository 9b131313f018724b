/*
 * Success callback for the keep-download request that only logs the message carried in the
 * response.
 */
package com.hihonor.gamecenter.gamesdk.sdk

import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageStringBean
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

internal object KeepDownloadSuccessHandler : (MessageStringBean) -> Unit {
    override fun invoke(response: MessageStringBean) {
        SDKLog.d("ApiManager", "keep download download onSuccess ${response.message}")
    }

}
