/*
 * Validates a misarel init-status report and hands it to the session's misarelReporter. process
 * reads a JsonStringBean, parses its json into a ReportMisarelInitStatusRequestBean, and checks
 * that the type field equals "server_report_misarel_init_status". Each failed check is answered at
 * once with a parse error whose message names that check.
 */
package com.hihonor.gamecenter.fallback.core.handler

import android.os.Parcelable
import com.hihonor.gamecenter.fallback.core.session.RequestWithSession
import com.hihonor.gamecenter.gamesdk.common.framework.Response
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.JsonStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.ReportMisarelInitStatusRequestBean
import com.hihonor.gamecenter.gamesdk.common.framework.utils.JsonUtil
import com.hihonor.gamecenter.gamesdk.common.framework.utils.MessageUtil
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

class ReportMisarelInitStatusHandler : SyncRequestHandler() {
    override fun process(request: RequestWithSession, callback: ResponseCallback) {
        request.message.bundle.classLoader = MessageUtil::class.java.classLoader
        val messageBody =
            request.message.bundle.getParcelable<Parcelable>("msg_body_data") as? JsonStringBean
        if (messageBody == null) {
            callback.onResponse(
                Response(
                    request,
                    ApiException.generateApiException(ApiException.SERVICE_ERROR_PARSE_MESSAGE_BODY),
                    MessageStringBean("request is invalid")
                )
            )
            return
        }

        // Parsing happens before the type check, so a body with the wrong type is still parsed.
        // The type error wins over a null parse result: a wrong type plus unparseable json answers
        // "type is invalid".
        val bean =
            JsonUtil.parse<ReportMisarelInitStatusRequestBean>(
                messageBody.json,
                ReportMisarelInitStatusRequestBean::class.java
            )

        if ("server_report_misarel_init_status" != messageBody.type) {
            callback.onResponse(
                Response(
                    request,
                    ApiException.generateApiException(ApiException.SERVICE_ERROR_PARSE_MESSAGE_BODY),
                    MessageStringBean("type is invalid")
                )
            )
            return
        }

        // A null result from JsonUtil.parse is logged under the tag "RBISM" and answered with
        // "bean is invalid".
        if (bean == null) {
            SDKLog.i(
                "RBISM", "bean is invalid"
            )
            callback.onResponse(
                Response(
                    request,
                    ApiException.generateApiException(ApiException.SERVICE_ERROR_PARSE_MESSAGE_BODY),
                    MessageStringBean("bean is invalid")
                )
            )
            return
        }
        // Only a bean that passed every check reaches misarelReporter, which is handed the
        // callback.
        request.session.misarelReporter.report(request, bean, callback)
    }
}
