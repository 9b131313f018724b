/*
 * Starts or updates a download from a StartDownloadBean taken from the message bundle under
 * "msg_body_data". A missing or mistyped body returns a parse-error Response. Any other request is
 * sent on and answered with SUCCESS_RESULT, whatever the download later does.
 */
package com.hihonor.gamecenter.gamesdk.sdk.update.handler

import android.os.Parcelable
import com.hihonor.gamecenter.gamesdk.common.framework.Request
import com.hihonor.gamecenter.gamesdk.common.framework.Response
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.StartDownloadBean
import com.hihonor.gamecenter.gamesdk.common.framework.utils.MessageUtil
import com.hihonor.gamecenter.gamesdk.sdk.fallback.FallbackDownloader
import com.hihonor.gamecenter.gamesdk.sdk.handler.RequestHandler
import com.hihonor.gamecenter.gamesdk.sdk.update.UpdateDispatcher

class StartDownloadHandler : RequestHandler {
    override fun handle(request: Request): Response {
        // The class loader must be set before the parcelable is read, or the SDK's bean class may
        // fail to unmarshal.
        request.message.getBundle().classLoader = MessageUtil.javaClass.classLoader
        val startDownloadBean =
            request.message.getBundle().getParcelable<Parcelable>("msg_body_data")
                    as? StartDownloadBean
                ?: return Response(
                    request, ApiException
                        .generateApiException(ApiException.SERVICE_ERROR_PARSE_MESSAGE_BODY),
                    MessageStringBean("Start Download")
                )
        // When the caller's PID equals this process's PID, the bean goes to
        // FallbackDownloader.handleDownloadState. Requests from other processes go to
        // UpdateDispatcher.startDownload.
        if (request.getCallingPid() == android.os.Process.myPid()) {
            FallbackDownloader.handleDownloadState(startDownloadBean)
        } else {
            UpdateDispatcher.startDownload(startDownloadBean)
        }
        return Response(request, ApiException.SUCCESS_RESULT, MessageStringBean("Start Download "))
    }
}
