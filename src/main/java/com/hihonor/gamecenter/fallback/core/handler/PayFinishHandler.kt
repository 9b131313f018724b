/*
 * Handles a pay-finish notice. With a NoticePayFinishBean body, it shows a PayHint built from the
 * request and callback, then reports the payment through the session reporter unless the bean
 * looks like a bare success. process sends a Response itself only when the body cannot be read. On
 * the normal path the callback is passed only to PayHint.
 */
package com.hihonor.gamecenter.fallback.core.handler

import android.os.Parcelable
import com.hihonor.gamecenter.fallback.core.payHint.PayHint
import com.hihonor.gamecenter.fallback.core.session.RequestWithSession
import com.hihonor.gamecenter.gamesdk.common.framework.Response
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.NoticePayFinishBean
import com.hihonor.gamecenter.gamesdk.common.framework.utils.MessageUtil
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

class PayFinishHandler : SyncRequestHandler() {
    private val tag = "PayFinishHandler"

    override fun process(request: RequestWithSession, callback: ResponseCallback) {
        request.message.bundle.classLoader = MessageUtil::class.java.classLoader
        val messageBody =
            request.message.bundle.getParcelable<Parcelable>("msg_body_data") as? NoticePayFinishBean
        if (messageBody != null) {
            PayHint(request, callback).show(messageBody)
            // Reporting is skipped only when errorCode is exactly "0" and both price and payMoney
            // are empty. For example, errorCode "0" with price "6.00" is still reported, as is
            // every non-zero code.
            if (messageBody.errorCode.isNotEmpty() && "0" == messageBody.errorCode && messageBody.price.isEmpty() && messageBody.payMoney.isEmpty()) {
                SDKLog.d(tag, "plugin pay success not need report")
            } else {
                request.session.reporter.reportPayFinish(
                    messageBody.errorCode,
                    messageBody.price,
                    messageBody.payOrderNo.toString(),
                    messageBody.payMoney,
                    messageBody.purchaseTime
                )
            }
        } else {
            callback.onResponse(
                Response(
                    request,
                    ApiException.generateApiException(ApiException.SERVICE_ERROR_PARSE_MESSAGE_BODY),
                    MessageStringBean("notice pay finish fail")
                )
            )
        }
    }
}
