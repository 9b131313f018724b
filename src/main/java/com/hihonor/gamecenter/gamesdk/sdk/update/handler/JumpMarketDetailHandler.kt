/*
 * Opens an app market detail page for a JumpMarketDetailBean read from the message bundle under
 * "msg_body_data". Unlike the install and download handlers, it sends every call to
 * UpdateDispatcher, whichever process made it. If the body is missing or has another type, it
 * returns a parse-error Response with the same message text and opens nothing.
 */
package com.hihonor.gamecenter.gamesdk.sdk.update.handler

import android.os.Parcelable
import com.hihonor.gamecenter.gamesdk.common.framework.Request
import com.hihonor.gamecenter.gamesdk.common.framework.Response
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.JumpMarketDetailBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.utils.MessageUtil
import com.hihonor.gamecenter.gamesdk.sdk.handler.RequestHandler
import com.hihonor.gamecenter.gamesdk.sdk.update.UpdateDispatcher

class JumpMarketDetailHandler : RequestHandler {

    override fun handle(request: Request): Response {
        request.message.getBundle().classLoader = MessageUtil.javaClass.classLoader
        val jumpMarketDetailBean = request.message.getBundle()
            .getParcelable<Parcelable>("msg_body_data") as? JumpMarketDetailBean
            ?: return Response(
                request, ApiException.generateApiException(ApiException.SERVICE_ERROR_PARSE_MESSAGE_BODY),
                MessageStringBean("app market deeplink and jump")
            )
        // Success is reported as soon as the dispatch call returns, so nothing here confirms that
        // the market page actually opened.
        UpdateDispatcher.openMarketDetail(jumpMarketDetailBean)
        return Response(request, ApiException.SUCCESS_RESULT, MessageStringBean("app market deeplink and jump"))
    }
}
