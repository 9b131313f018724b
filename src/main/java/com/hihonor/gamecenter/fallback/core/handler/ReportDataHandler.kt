/*
 * Forwards an EventBean's event id, event map and maintenance flag to the session reporter and
 * answers at once from execute. Both outcomes carry the same "report data" message, so only the
 * ApiException tells a parse failure apart from success. Success is returned as soon as
 * reportEvent returns, and its return value is not used.
 */
package com.hihonor.gamecenter.fallback.core.handler

import android.os.Parcelable
import com.hihonor.gamecenter.fallback.core.session.RequestWithSession
import com.hihonor.gamecenter.gamesdk.common.framework.Response
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.EventBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.utils.MessageUtil

class ReportDataHandler : BaseRequestHandler() {
    private val tag = "ReportDataHandler"

    override fun execute(request: RequestWithSession): Response {
        request.message.bundle.classLoader = MessageUtil::class.java.classLoader
        val messageBody =
            request.message.bundle.getParcelable<Parcelable>("msg_body_data") as? EventBean
        return if (messageBody != null) {
            request.session.reporter.reportEvent(
                messageBody.eventId,
                messageBody.eventMap,
                messageBody.alsoReportToMaintenance
            )
            Response(
                request,
                ApiException.SUCCESS_RESULT,
                MessageStringBean("report data")
            )
        } else {
            Response(
                request,
                ApiException.generateApiException(ApiException.SERVICE_ERROR_PARSE_MESSAGE_BODY),
                MessageStringBean("report data")
            )
        }
    }
}
