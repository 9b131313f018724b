/*
 * Success callback for noticePayFinish that writes a fixed debug line; the response content is not
 * read.
 */
package com.hihonor.gamecenter.gamesdk.sdk

import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageStringBean
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

internal object NoticePayFinishSuccessHandler : (MessageStringBean) -> Unit {
    override fun invoke(response: MessageStringBean) {
        SDKLog.d("ApiManager", "noticePayFinish is onSuccess")
    }

}
