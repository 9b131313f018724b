/*
 * Failure callback for startShowAddictionDialog that only writes the exception to the debug log;
 * the error is not passed on to any caller.
 */
package com.hihonor.gamecenter.gamesdk.sdk

import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

internal object AddictionDialogFailureHandler : (ApiException) -> Unit {
    override fun invoke(error: ApiException) {
        // The exception text and the suffix are joined with no space between them.
        SDKLog.d("ApiManager", "$error" + "startShowAddictionDialog is onFailure")
    }

}
