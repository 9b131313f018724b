/*
 * Logs at debug level that noticePayPullUp was canceled, and does nothing else.
 */
package com.hihonor.gamecenter.gamesdk.sdk

import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

internal object NoticePayPullUpCanceledAction : () -> Unit {
    override fun invoke() {
        SDKLog.d("ApiManager", "noticePayPullUp is canceled")
    }

}
