package com.hihonor.gamecenter.gamesdk.sdk.runonvisible

import android.app.Activity

import com.hihonor.gamecenter.gamesdk.common.framework.Request
import com.hihonor.gamecenter.gamesdk.common.framework.Response
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageBooleanBean
import com.hihonor.gamecenter.gamesdk.sdk.handler.BlockingRequestHandler

/**
 * When invoked with an Activity, completes the stored blocking request with a success Response
 * carrying MessageBooleanBean(true). The activity argument itself is not read; only the request
 * and callback given at construction are used.
 */
internal class VisibleActivityCallback(
    private val callback: BlockingRequestHandler.ResponseCallback,
    private val request: Request
): (Activity) -> Unit {
    override fun invoke(activity: Activity) {
        callback.onResponse(
            Response(
                request,
                ApiException.SUCCESS_RESULT,
                MessageBooleanBean(true)
            )
        )
    }

}
