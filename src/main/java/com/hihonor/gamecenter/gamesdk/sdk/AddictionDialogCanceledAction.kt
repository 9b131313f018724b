/*
 * Logs at debug level that startShowAddictionDialog was canceled, and does nothing else.
 */
package com.hihonor.gamecenter.gamesdk.sdk

import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

internal object AddictionDialogCanceledAction : () -> Unit {
    override fun invoke() {
        SDKLog.d("ApiManager", "startShowAddictionDialog is canceled")
    }

}
