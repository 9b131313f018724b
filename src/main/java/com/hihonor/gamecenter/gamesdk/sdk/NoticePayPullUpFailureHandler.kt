/*
 * Failure callback for noticePayPullUp that only writes the exception to the debug log, with no
 * separator before the suffix.
 */
package com.hihonor.gamecenter.gamesdk.sdk

import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

internal object NoticePayPullUpFailureHandler : (ApiException) -> Unit {
    override fun invoke(error: ApiException) {
        SDKLog.d("ApiManager", "$error" + "noticePayPullUp is onFailure")
    }

}
