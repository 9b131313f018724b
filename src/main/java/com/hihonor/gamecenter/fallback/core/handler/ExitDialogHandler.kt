/*
 * Stores exit-dialog data from the message on the session and has the session's exit manager show
 * the dialog, passing it the callback to answer with. Unlike the login handlers, it reads a
 * MessageStringBean and checks neither type nor channel.
 */
package com.hihonor.gamecenter.fallback.core.handler

import android.os.Parcelable
import com.hihonor.gamecenter.fallback.core.bean.exit.ExitDataBean
import com.hihonor.gamecenter.fallback.core.handler.SyncRequestHandler.ResponseCallback
import com.hihonor.gamecenter.fallback.core.session.RequestWithSession
import com.hihonor.gamecenter.gamesdk.common.framework.Response
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.utils.JsonUtil
import com.hihonor.gamecenter.gamesdk.common.framework.utils.MessageUtil

class ExitDialogHandler : SyncRequestHandler() {
    override fun process(request: RequestWithSession, callback: ResponseCallback) {
        val bundle = request.message.bundle
        bundle.classLoader = MessageUtil::class.java.classLoader
        val msgData = bundle.getParcelable<Parcelable>("msg_body_data") as? MessageStringBean
        // A missing or differently typed body ends the request with a parse error.
        if (msgData == null) {
            callback.onResponse(
                Response(
                    request,
                    ApiException.generateApiException(
                        ApiException.SERVICE_ERROR_PARSE_MESSAGE_BODY
                    ),
                    MessageStringBean(
                        "exit game dialog create"
                    )
                )
            )
            return
        }

        // A null parse result is replaced by a default ExitDataBean, so the dialog is still shown
        // when a body is present but yields nothing.
        val exitBean: ExitDataBean = JsonUtil.parse(
            msgData.message, ExitDataBean::class.java
        ) ?: ExitDataBean()

        // Stored before show is called, so anything show reads from the session already sees this
        // request's data.
        request.session.exitData = exitBean
        request.session.exitManager.show(request, callback)
    }
}
