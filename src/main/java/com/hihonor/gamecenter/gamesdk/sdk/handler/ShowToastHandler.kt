/*
 * Shows a toast described by a ToastBean taken from the request bundle. handle replies at once. It
 * answers success after posting showToast to the UI thread, or a parse error when the body is
 * missing or not a ToastBean. A success reply therefore does not mean the toast appeared.
 * showToast chooses between a remote-view notifier and a plain-text helper by toastType.
 */
package com.hihonor.gamecenter.gamesdk.sdk.handler

import android.os.Parcelable
import com.hihonor.gamecenter.gamesdk.common.framework.Request
import com.hihonor.gamecenter.gamesdk.common.framework.Response
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.ToastBean
import com.hihonor.gamecenter.gamesdk.common.framework.utils.MessageUtil
import com.hihonor.gamecenter.gamesdk.sdk.AppContextProvider
import com.hihonor.gamecenter.gamesdk.sdk.RemoteViewNotifier
import com.hihonor.gamecenter.gamesdk.sdk.download.MultipleExecutor
import com.hihonor.gamecenter.gamesdk.sdk.utils.ToastHelper

internal class ShowToastHandler : RequestHandler {
    override fun handle(request: Request): Response {
        val toastBody = request.message.getBundle().also {
            it.classLoader = MessageUtil::class.java.classLoader
        }.getParcelable<Parcelable>("msg_body_data") as? ToastBean
        if (toastBody == null) {
            return Response(
                request,
                ApiException.generateApiException(
                    ApiException.SERVICE_ERROR_PARSE_MESSAGE_BODY
                ),
                MessageStringBean("Failed showToast")
            )
        }
        // Posted rather than run inline, so handle returns without waiting for the toast.
        MultipleExecutor.runOnUiThread { showToast(toastBody) }
        return Response(
            request,
            ApiException.SUCCESS_RESULT,
            MessageStringBean("Success showToast")
        )
    }

    private fun showToast(body: ToastBean) {
        // toastType 1: remote view, 0: plain text
        if (body.toastType == 1) {
            val remoteView = body.remoteView
            if (remoteView != null) {
                // A new notifier is built for each toast, using the application context.
                val notifier = RemoteViewNotifier(AppContextProvider.sAppContext)
                notifier.show(remoteView)
            }
        } else if (body.toastType == 0) {
            val content = body.content
            if (content != null) {
                ToastHelper.instance.show(content)
            }
        }
    }
}
