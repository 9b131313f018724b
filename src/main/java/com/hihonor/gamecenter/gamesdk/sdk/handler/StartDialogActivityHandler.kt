/*
 * Reads a DialogActivityBean from the request's bundle, builds an explicit intent for the bean's
 * package and activity with the queue key as the "taskQueueKey" extra, and hands the launch to
 * VisibleActivityChecker. The response goes back at once, before any launch happens, so success
 * here means only that the launch was queued.
 */
package com.hihonor.gamecenter.gamesdk.sdk.handler

import android.content.Intent
import android.os.Parcelable
import com.hihonor.gamecenter.gamesdk.common.framework.Request
import com.hihonor.gamecenter.gamesdk.common.framework.Response
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.DialogActivityBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.utils.MessageUtil
import com.hihonor.gamecenter.gamesdk.sdk.VisibleActivityChecker
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

/**
 * client_start_dialog_activity: starts the core's dialog activity over the game's visible
 * activity, passing the core's dialog queue key.
 */
internal class StartDialogActivityHandler : RequestHandler {
    override fun handle(request: Request): Response {
        // The class loader is set before getParcelable so the bundle can unparcel the SDK's bean
        // class; a missing key or a parcelable of another type ends in the parse-error response.
        val bean = request.message.getBundle().also {
            it.classLoader = MessageUtil::class.java.classLoader
        }.getParcelable<Parcelable>("msg_body_data") as? DialogActivityBean
            ?: return Response(
                request,
                ApiException.generateApiException(ApiException.SERVICE_ERROR_PARSE_MESSAGE_BODY),
                MessageStringBean("Failed start dialog activity")
            )
        val intent = Intent().setClassName(bean.packageName, bean.activityName)
            .putExtra("taskQueueKey", bean.taskQueueKey)
        VisibleActivityChecker.instance.runWhenVisible { activity ->
            runCatching { activity.startActivity(intent) }.onFailure {
                // A failed launch is only logged, because the success response has already been
                // returned.
                SDKLog.d("StartDialogActivity", "startActivity Exception ${it.message}")
            }
        }
        return Response(request, ApiException.SUCCESS_RESULT, MessageStringBean("Success start dialog activity"))
    }
}
