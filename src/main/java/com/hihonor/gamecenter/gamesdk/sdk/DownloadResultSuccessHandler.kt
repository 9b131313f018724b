/*
 * Success callback for downLoadResultUpdate that only logs the message carried in the response.
 */
package com.hihonor.gamecenter.gamesdk.sdk

import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageStringBean
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

internal object DownloadResultSuccessHandler : (MessageStringBean) -> Unit {
    /**
     * The response message comes right before the suffix, with no separator.
     */
    override fun invoke(response: MessageStringBean) {
        SDKLog.d(
            "ApiManager",
            "${response.message}downLoadResultUpdate is onSuccess"
        )
    }

}
