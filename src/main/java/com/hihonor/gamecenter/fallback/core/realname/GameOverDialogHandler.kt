/*
 * Answers a synchronous request by showing the game-end dialog through a RealNameController built
 * from the request's session. The reply is sent only when the dialog's countdown finishes.
 * GameOverDialogCallback keeps the original request and callback so its onFinish can send a
 * success Response that echoes the request.
 */
package com.hihonor.gamecenter.fallback.core.realname

import com.hihonor.gamecenter.fallback.core.handler.SyncRequestHandler
import com.hihonor.gamecenter.fallback.core.handler.SyncRequestHandler.ResponseCallback
import com.hihonor.gamecenter.fallback.core.session.RequestWithSession
import com.hihonor.gamecenter.gamesdk.common.framework.Response
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageStringBean

/**
 * 游戏结束弹窗处理器
 */
class GameOverDialogHandler : SyncRequestHandler() {

    override fun process(
        request: RequestWithSession,
        callback: ResponseCallback
    ) {
        // The arguments 2 and false are passed as they are. Nothing here answers the request
        // before the countdown's onFinish.
        RealNameController(request.session).showGameEndDialog(
            2,
            false,
            GameOverDialogCallback(callback, request)
        )
    }

    private class GameOverDialogCallback(
        private val callback: ResponseCallback,
        private val request: RequestWithSession
    ) : CountdownCallback {
        override fun onFinish() {
            // This always reports SUCCESS_RESULT with a fixed message, whatever happened in the
            // dialog.
            callback.onResponse(
                Response(
                    request,
                    ApiException.SUCCESS_RESULT,
                    MessageStringBean("showGameOverDialog success")
                )
            )
        }
    }
}
