/*
 * Starts an Intent taken from the request once an activity of the app is visible. handle only
 * checks the body and queues StartActivityCallback with VisibleActivityChecker, so its success
 * reply is sent before any launch is attempted. The callback strips the URI permission grant flags
 * and refuses targets that resolve to a non-exported activity in the app's own package. Any
 * failure is logged instead of thrown.
 */
package com.hihonor.gamecenter.gamesdk.sdk.handler

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import com.hihonor.gamecenter.gamesdk.common.framework.Request
import com.hihonor.gamecenter.gamesdk.common.framework.Response
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.utils.MessageUtil
import com.hihonor.gamecenter.gamesdk.sdk.VisibleActivityChecker
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

internal class StartActivityHandler : RequestHandler {
    private class StartActivityCallback(
        private val intent: Intent,
        private val handler: StartActivityHandler
    ) : Function1<Activity, Unit> {
        override fun invoke(activity: Activity) {
            val result = kotlin.runCatching {
                // Clears the four grant flags and keeps the rest. For example, READ_URI_PERMISSION
                // or NEW_TASK becomes NEW_TASK alone, so the started activity gets no URI access
                // through this intent.
                intent.flags = intent.flags and URI_GRANT_FLAGS.inv()
                if (!isLaunchable(activity)) {
                    SDKLog.d(handler.tag, "startActivity refused: target not exported")
                    // runCatching is inline, so this return leaves invoke itself and nothing is
                    // logged as a failure.
                    return
                }
                activity.startActivity(intent)
            }
            result.onFailure {
                SDKLog.d(handler.tag, "startActivity Exception  ${it.message}")
            }
        }

        private fun isLaunchable(activity: Activity): Boolean {
            // When nothing resolves, the launch is still attempted, and any resulting exception is
            // caught and logged by invoke.
            val info = activity.packageManager.resolveActivity(intent, 0)?.activityInfo ?: return true
            // Only a non-exported activity of the caller's own package is refused. Targets in
            // other packages are always passed on to startActivity.
            return info.exported || info.packageName != activity.packageName
        }

        private companion object {
            const val URI_GRANT_FLAGS = Intent.FLAG_GRANT_READ_URI_PERMISSION or
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
        }
    }

    private val tag = "IntentStartActivityHandler"

    override fun handle(request: Request): Response {
        val body = request.message.getBundle().also {
            it.classLoader = MessageUtil::class.java.classLoader
        }.getParcelable<Parcelable>("msg_body_data") as? Intent

        if (null == body) {
            return Response(
                request,
                ApiException.generateApiException(
                    ApiException.SERVICE_ERROR_PARSE_MESSAGE_BODY
                ),
                MessageStringBean("Failed intent start activity ")
            )
        }
        SDKLog.d(tag, "startActivity bean =$body")
        // The intent and this handler are captured, so the launch runs whenever an activity
        // becomes visible, possibly after handle has returned.
        VisibleActivityChecker.instance.runWhenVisible(StartActivityCallback(body, this))
        return Response(
            request,
            ApiException.SUCCESS_RESULT,
            MessageStringBean("Success intent start activity")
        )
    }
}
