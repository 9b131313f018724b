/*
 * Failure callback for the Misarel init status report that only logs the exception; the failure is
 * not passed on.
 */
package com.hihonor.gamecenter.gamesdk.sdk

import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

internal object MisarelInitFailureHandler : (ApiException) -> Unit {
    override fun invoke(error: ApiException) {
        SDKLog.d("ApiManager", "report Misarel Init Status failure:$error")
    }

}
