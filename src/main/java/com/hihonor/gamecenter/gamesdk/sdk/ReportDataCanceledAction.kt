/*
 * Logs at debug level that reportData was canceled, and does nothing else.
 */
package com.hihonor.gamecenter.gamesdk.sdk

import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

internal object ReportDataCanceledAction : () -> Unit {
    override fun invoke() {
        SDKLog.d("ApiManager", "reportData is canceled")
    }

}
