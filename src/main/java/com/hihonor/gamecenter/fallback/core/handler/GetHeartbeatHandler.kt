/*
 * Handles heartbeat requests. process reads a HeartBeatCallbackBean from the bundle under
 * "msg_body_data", refuses sessions whose mode is 1, and sends the bean's type to one of two
 * paths. Both paths post their work to TaskScheduler and then call a fresh HeartBeatUtil. The
 * boolean from its HeartbeatCallback is wrapped in a success Response carrying a
 * HeartBeatResultBean, so on those paths the reply comes from that callback rather than from
 * process. A missing or wrong-typed body, or an unknown type, is answered at once with an error
 * Response.
 */
package com.hihonor.gamecenter.fallback.core.handler

import android.os.Parcelable
import com.hihonor.gamecenter.fallback.core.hearup.HeartBeatUtil
import com.hihonor.gamecenter.fallback.core.interfaces.HeartbeatCallback
import com.hihonor.gamecenter.fallback.core.session.RequestWithSession
import com.hihonor.gamecenter.fallback.core.utils.TaskScheduler
import com.hihonor.gamecenter.gamesdk.common.framework.Response
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.HeartBeatCallbackBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.HeartBeatResultBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.utils.MessageUtil
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

class GetHeartbeatHandler : SyncRequestHandler() {

    private val tag = "GetHeartbeatHandler"

    override fun process(request: RequestWithSession, callback: ResponseCallback) {
        // The bundle's class loader is set to the one that loaded MessageUtil before
        // getParcelable, so the bean classes can be resolved while unparcelling. The as? cast
        // turns a missing entry or a bean of another type into null.
        request.message.bundle.classLoader = MessageUtil::class.java.classLoader
        val messageBody =
            request.message.bundle.getParcelable<Parcelable>("msg_body_data") as? HeartBeatCallbackBean
        if (messageBody != null) {
            // Mode 1 is refused with SERVICE_DISABLED before the type is looked at, so no
            // heartbeat work is posted for such a session.
            if (1 == request.session.mode) {
                SDKLog.d(tag, "current mode is not support heartUp or inValid")
                callback.onResponse(Response(request, ApiException.generateApiException(ApiException.SERVICE_ERROR_SERVICE_DISABLED), MessageStringBean("heart beat")))
                return
            }
            // HEART_UP and OFFICIAL_HEART_UP share one upload path that passes the original type
            // on. IN_VALID takes the separate validity check.
            when (messageBody.type) {
                HeartBeatCallbackBean.IN_VALID -> postHeartbeat(
                    request,
                    callback
                )

                HeartBeatCallbackBean.HEART_UP, HeartBeatCallbackBean.OFFICIAL_HEART_UP -> postHeartbeatByType(
                    request,
                    callback,
                    messageBody.type
                )

                else -> callback.onResponse(Response(request, ApiException.generateApiException(ApiException.SERVICE_ERROR_SERVICE_ARGUMENTS_INVALID), MessageStringBean("heart beat")))
            }
        } else {
            callback.onResponse(
                Response(
                    request,
                    ApiException.generateApiException(ApiException.SERVICE_ERROR_PARSE_MESSAGE_BODY),
                    MessageStringBean("heart beat")
                )
            )
        }
    }

    private fun postHeartbeat(request: RequestWithSession, callback: ResponseCallback) {
        // The work is handed to TaskScheduler, so process can return before the check runs and the
        // callback may fire later.
        TaskScheduler.post {
            sendHeartbeat(request, callback)
        }
    }

    private fun sendHeartbeat(request: RequestWithSession, callback: ResponseCallback) {
        // The ApiException is always SUCCESS_RESULT here, so a failed check shows up only as
        // isSuccess false inside the HeartBeatResultBean, tagged IN_VALID.
        HeartBeatUtil().checkInValid(request.session, object : HeartbeatCallback {
            override fun onResult(isSuccess: Boolean) {
                callback.onResponse(
                    Response(
                        request,
                        ApiException.SUCCESS_RESULT,
                        HeartBeatResultBean(
                            isSuccess, HeartBeatResultBean.IN_VALID
                        )
                    )
                )
            }
        })
    }

    private fun postHeartbeatByType(
        request: RequestWithSession,
        callback: ResponseCallback,
        type: Int
    ) {
        TaskScheduler.post {
            sendHeartbeatByType(request, type, callback)
        }
    }

    private fun sendHeartbeatByType(
        request: RequestWithSession,
        type: Int,
        callback: ResponseCallback
    ) {
        // Either HEART_UP or OFFICIAL_HEART_UP is forwarded to uploadHeartBeat, but the result
        // bean is tagged HEART_UP for both. As with the validity check, failure is visible only
        // through isSuccess.
        HeartBeatUtil().uploadHeartBeat(request.session, type, object : HeartbeatCallback {
            override fun onResult(isSuccess: Boolean) {
                callback.onResponse(
                    Response(
                        request,
                        ApiException.SUCCESS_RESULT,
                        HeartBeatResultBean(
                            isSuccess, HeartBeatResultBean.HEART_UP
                        )
                    )
                )
            }
        })
    }

}
