/*
 * Handles a new-version check. Once a MessageStringBean body is present, it initialises the bug
 * SDK through JointSdkBaseInitProxy and HiAnalyticsReporter, then starts
 * CpUpdateModule.checkUpdate for the session. The integer code that checkUpdate reports is mapped
 * by handleVersionResult into exactly one Response on the callback. The body's content is never
 * read; it only has to unparcel as a MessageStringBean, and otherwise a parse error is returned at
 * once.
 */
package com.hihonor.gamecenter.fallback.core.handler

import android.os.Parcelable
import com.hihonor.gamecenter.fallback.core.cpupdate.CpUpdateModule
import com.hihonor.gamecenter.fallback.core.report.HiAnalyticsReporter
import com.hihonor.gamecenter.fallback.core.session.RequestWithSession
import com.hihonor.gamecenter.gamesdk.common.framework.ErrorCode
import com.hihonor.gamecenter.gamesdk.common.framework.Response
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.VersionResultBean
import com.hihonor.gamecenter.gamesdk.common.framework.utils.MessageUtil
import com.hihonor.gamecenter.gcjointsdk.JointSdkBaseInitProxy

import org.json.JSONObject

class GetNewVersionHandler : SyncRequestHandler() {


    override fun process(request: RequestWithSession, callback: ResponseCallback) {
        request.message.bundle.classLoader = MessageUtil::class.java.classLoader
        val messageBody =
            request.message.bundle.getParcelable<Parcelable>("msg_body_data") as? MessageStringBean
        if (messageBody != null) {
            // Both initialisations run on every valid request, and both finish being called before
            // the update check is started.
            JointSdkBaseInitProxy.initBugSdk()
            HiAnalyticsReporter.init(true)
            // The response is sent from the checkUpdate callback, not from process.
            CpUpdateModule().checkUpdate(request.session) { resultCode ->
                handleVersionResult(callback, request, resultCode)
            }
        } else {
            callback.onResponse(
                Response(
                    request,
                    ApiException.generateApiException(ApiException.SERVICE_ERROR_PARSE_MESSAGE_BODY),
                    MessageStringBean("get new version fail")
                )
            )
        }
    }
    private fun handleVersionResult(
        callback: ResponseCallback,
        request: RequestWithSession,
        resultCode: Int
    ) {
        when (resultCode) {
            // Codes 1 and 3 both count as success and are passed back as JSON text. The code is
            // stored as a string, so resultCode 3 yields {"result":"3"}.
            1, 3 -> {
                val jsonObject = JSONObject()
                jsonObject.put("result", resultCode.toString())
                callback.onResponse(
                    Response(
                        request,
                        ApiException.SUCCESS_RESULT,
                        VersionResultBean(jsonObject.toString())
                    )
                )
            }

            // Code 2 gets UPDATE_ERROR with its own cancel message. Every other code, such as 0 or
            // a negative value, falls to the generic UPDATE_ERROR message below.
            2 -> {
                callback.onResponse(
                    Response(
                        request,
                        ApiException.generateApiException(
                            ErrorCode.UPDATE_ERROR.code, "get new version fail by cancel"
                        ), MessageStringBean("get new version fail by cancel")
                    )
                )
            }

            else -> {
                callback.onResponse(
                    Response(
                        request,
                        ApiException.generateApiException(
                            ErrorCode.UPDATE_ERROR.code, ErrorCode.UPDATE_ERROR.message
                        ), MessageStringBean(ErrorCode.UPDATE_ERROR.message)
                    )
                )
            }
        }
    }
}
