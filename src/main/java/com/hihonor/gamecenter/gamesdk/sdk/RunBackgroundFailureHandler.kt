/*
 * Failure callback for sdkRunBackground2Invisible that only logs the exception, joined to the
 * suffix with no space.
 */
package com.hihonor.gamecenter.gamesdk.sdk

import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

internal object RunBackgroundFailureHandler : (ApiException) -> Unit {
    override fun invoke(error: ApiException) {
        SDKLog.d("ApiManager", "$error" + "sdkRunBackground2Invisible is onFailure")
    }

}
