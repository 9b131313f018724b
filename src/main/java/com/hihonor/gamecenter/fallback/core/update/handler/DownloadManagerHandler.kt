/*
 * Handles a synchronous request that carries a download result. It restores the bundle's class
 * loader, reads the parcelable stored under "msg_body_data" and passes it to the session's update
 * downloader when it is a DownLoadResultBean. It then replies with a success code; any other body
 * gets a parse-error code instead.
 */
package com.hihonor.gamecenter.fallback.core.update.handler

import android.os.Parcelable
import com.hihonor.gamecenter.fallback.core.handler.SyncRequestHandler
import com.hihonor.gamecenter.fallback.core.session.RequestWithSession
import com.hihonor.gamecenter.gamesdk.common.framework.Response
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.DownLoadResultBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.utils.MessageUtil
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

class DownloadManagerHandler : SyncRequestHandler() {

    companion object {
        private const val TAG = "DownloadManagerHandler"
    }

    override fun process(request: RequestWithSession, callback: SyncRequestHandler.ResponseCallback) {
        SDKLog.d(TAG, TAG)
        // The class loader must be set before getParcelable; otherwise the bundle cannot resolve
        // the bean class while unparcelling.
        request.message.getBundle().setClassLoader(MessageUtil::class.java.classLoader)
        // This is null when the key is absent, which falls through to the error reply.
        val body = request.message.getBundle().getParcelable<Parcelable>("msg_body_data")
        // A valid result goes to the session's update downloader; either way the sender gets a reply.
        if (body is DownLoadResultBean) {
            request.session.updateDownloader.downLoadResultUpdate(body)
            callback.onResponse(Response(request, ApiException.SUCCESS_RESULT, MessageStringBean("download message")))
        } else {
            callback.onResponse(
                Response(
                    request, ApiException.generateApiException(
                        ApiException.SERVICE_ERROR_PARSE_MESSAGE_BODY
                    ), MessageStringBean("download message")
                )
            )
        }
    }
}
