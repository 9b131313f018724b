/*
 * Reports the outcome of an SDK init attempt to the server and keeps related per-session flags.
 * report first records the status on the request session's misarelHelper. It then builds an E35
 * cancel-event request and sends it through the session repository, and MisarelReportCallback
 * turns the server outcome into a Response for the SyncRequestHandler callback. The class also
 * holds an initialized flag seeded from the session's isSpecialChannel, a failure reason, and a
 * risk-control switch and trace id that other code sets and reads.
 */
package com.hihonor.gamecenter.fallback.core.misarel

import com.hihonor.gamecenter.fallback.core.bean.EventData
import com.hihonor.gamecenter.fallback.core.bean.ReportCancelEventReq
import com.hihonor.gamecenter.fallback.core.bean.ReportCancelEventResp
import com.hihonor.gamecenter.fallback.core.handler.SyncRequestHandler
import com.hihonor.gamecenter.fallback.core.net.utils.ResultCallback
import com.hihonor.gamecenter.fallback.core.session.RequestWithSession
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.gamesdk.common.framework.Response
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.ExtendedJsonDataBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.JsonStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.ReportMisarelInitStatusRequestBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.ReportMisarelInitStatusResultBean
import com.hihonor.gamecenter.gamesdk.common.framework.utils.JsonUtil
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

/**
 * Reports the Misarel SDK init status as event E35.
 */
class MisarelInitReporter(private val session: Session) {

    companion object {
        private const val TAG = "RBISM"
    }

    val timeoutMillis = 1000

    /**
     * Starts as session.isSpecialChannel and is overwritten by setInitStatus.
     */
    var initialized: Boolean = session.isSpecialChannel

    var failureReason: String? = ""

    /**
     * Maps a status code to its failure reason: 0 gives null, 1001 passes the bean's own message
     * through, and an unlisted code such as 5 gives "fail_init".
     */
    private fun describeInitStatus(bean: ReportMisarelInitStatusRequestBean): String? {
        return when (bean.sdkInitStatus) {
            -2 -> "fail_parameter_is_empty"
            -3 -> "fail_no_need_init_by_crash"
            -4 -> "fail_init_multiple_times"
            1001 -> bean.message
            0 -> null
            else -> "fail_init"
        }
    }

    /**
     * Records the init status on the request's session and reports it as event E35;
     * sdkInitStatus == 0 gives event type 1, any other status type 0.
     */
    fun report(
        request: RequestWithSession,
        bean: ReportMisarelInitStatusRequestBean,
        callback: SyncRequestHandler.ResponseCallback
    ) {
        request.session.misarelHelper.setInitStatus(
            bean.sdkInitStatus,
            describeInitStatus(bean)
        )
        request.session.repository.reportCancelEvent(
            buildCancelEventReq(bean),
            MisarelReportCallback(callback, request)
        )
    }

    private fun buildCancelEventReq(bean: ReportMisarelInitStatusRequestBean): ReportCancelEventReq {
        val eventType = if (bean.sdkInitStatus == 0) EventData.INIT_STATUS_SUCCESS else EventData.INIT_STATUS_FAIL
        // Only failures carry detail: status -3 becomes the JSON of a result bean holding -3 and
        // "fail_no_need_init_by_crash", while status 0 leaves failedReason null.
        val otherParam: String? = if (bean.sdkInitStatus != 0) {
            val resultBean = ReportMisarelInitStatusResultBean(
                bean.sdkInitStatus,
                describeInitStatus(bean)
            )
            JsonUtil.toJson(resultBean)
        } else {
            null
        }
        val eventData = EventData(
            success = eventType,
            failedReason = otherParam
        )
        // The risk trace id comes from the incoming bean, not from the riskTraceId field of this
        // class.
        return ReportCancelEventReq(
            eventId = "E35",
            riskTraceId = bean.riskMisarelTraceId,
            eventData = eventData
        )
    }

    private class MisarelReportCallback(
        private val callback: SyncRequestHandler.ResponseCallback,
        private val request: RequestWithSession
    ) : ResultCallback<ReportCancelEventResp> {

        /**
         * The error code becomes an ApiException, and the code and message are repeated in the
         * text payload.
         */
        override fun onError(errorCode: Int, message: String) {
            SDKLog.d(TAG, " failed code = $errorCode ;message=$message")
            callback.onResponse(
                Response(
                    request,
                    ApiException.generateApiException(errorCode, message),
                    MessageStringBean("report Misarel Init Status Event failed code = $errorCode ;message=$message")
                )
            )
        }

        override fun onSuccess(t: ReportCancelEventResp) {
            SDKLog.d(TAG, " success")
            // The success payload is a default-constructed result bean, not the status that was
            // reported.
            val resultJson = JsonUtil.toJson(ReportMisarelInitStatusResultBean())
            callback.onResponse(
                Response(
                    request,
                    ApiException.SUCCESS_RESULT,
                    JsonStringBean("server_report_misarel_init_status", resultJson)
                )
            )
        }
    }

    /**
     * Null gives false, and only a leading '1' counts, so "10" is true and "01" is false.
     */
    fun parseFlag(value: String?): Boolean = value?.startsWith("1") ?: false

    /**
     * The risk-control switch and trace id from the "risk_control_switch" config, handed to the
     * client in the init result.
     */
    private var riskFlag = false

    private var riskTraceId: String? = null

    fun setFlag(flag: Boolean) {
        riskFlag = flag
    }

    fun getFlag(): Boolean = riskFlag

    /**
     * Returns the same field as getFlag.
     */
    fun isEnabled(): Boolean = riskFlag

    fun setTraceId(traceId: String?) {
        riskTraceId = traceId
    }

    fun getTraceId(): String? = riskTraceId

    /**
     * The client's re-init count: the init result's default.
     */
    fun getReInitCount(): Int = ExtendedJsonDataBean().misarelReInitCount

    /**
     * initialized is true only for status 0, and the reason is replaced even when it is null.
     */
    fun setInitStatus(status: Int, reason: String?) {
        initialized = status == 0
        failureReason = reason
    }
}
