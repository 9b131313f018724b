/*
 * Copies client identity, SDK version, reporting fields and init flags from a request's params
 * into its session, then delegates to the subclass's execute. Every handler in this package gets
 * to its own work through handle, so the session already holds the current message's values when
 * execute runs. Init flags are copied only for a server_init message that arrives before the init
 * manager has finished. Bind state is cleared on every request.
 */
package com.hihonor.gamecenter.fallback.core.handler

import com.hihonor.gamecenter.fallback.core.session.RequestWithSession
import com.hihonor.gamecenter.gamesdk.common.framework.Response

@Suppress("HardCodeStringDetector")
abstract class BaseRequestHandler : RequestHandler {

    override fun handle(requestWithSession: RequestWithSession): Response {
        val params = requestWithSession.message.params
        params.let {
            // Each missing string key becomes "", so a request without identity fields replaces
            // the session's earlier values with empty strings instead of keeping them.
            val packageName = it.getString("client_package_name", "")
            val versionName = it.getString("client_version_name", "")
            val versionCode = it.getString("client_version_code", "")
            val token = it.getString("game_sdk_token", "")
            val openId = it.getString("game_sdk_openid", "")
            val welcomeHasFinished = it.getBoolean("welcome_has_finished", false)
            val isFirstInit = it.getBoolean("isFirstInit", false)
            val hasNotifyFinished = it.getBoolean("hasNotifyFinished", false)
            val isGameUpdateCanceled = it.getBoolean("isGameUpdateCanceled", false)
            val sdkVersionName = it.getString("game_sdk_version_name", "")
            val sdkVersionCode = it.getString("game_sdk_version_code", "")

            val gameSdkUserClickInit = it.getBoolean("game_sdk_user_click_init", false)
            val reportDataSessionId = it.getString("sdk_report_data_session_id", "")

            val reportDataUnionId = it.getString("sdk_report_data_union_id", "")
            // The window mode defaults to "0" rather than "" when the key is absent.
            val activityWindowMode = it.getString("sdk_activity_window_mode", "0")

            val extendedData: String = it.getString("extended_data", "")

            requestWithSession.let { self ->
                self.session.clientOpenId = openId
                self.session.clientUnionToken = token
                self.session.clientUnionId = reportDataUnionId
                self.session.sdkVersionName = sdkVersionName
                self.session.sdkVersionCode = sdkVersionCode
                self.session.clientPackageName = packageName
                self.session.clientVersionName = versionName
                self.session.clientVersionCode = versionCode
                self.session.activityWindowMode = activityWindowMode

                // Init flags come only from a server_init message sent before initFinished is
                // true. After that, later init messages cannot reset them, while the fields above
                // are still replaced on every request.
                if ((self.message.type == "server_init") && (!self.session.initManager.initFinished.get())) {
                    self.session.welcomeHasFinished = welcomeHasFinished
                    self.session.isFirstInit = isFirstInit
                    self.session.hasNotifyFinished = hasNotifyFinished
                    self.session.isGameUpdateCanceled = isGameUpdateCanceled
                }
                self.session.userClickInit = gameSdkUserClickInit

                self.session.reportSessionId = reportDataSessionId
                // This clear runs on every request, including bind requests, so a bind made by a
                // subclass in execute happens after this reset.
                self.session.bindManager.clear()
                // A server_init message never overwrites the extended data. Every other type does,
                // with "" when extended_data is absent.
                if (self.message.type != "server_init") {
                    self.session.extendedData = extendedData
                }
            }
        }

        // Runs only after the session is filled in, so subclasses can rely on these fields.
        return execute(requestWithSession)
    }

    /**
     * Subclass override to handle an request.
     * @param requestWithSession
     */
    abstract fun execute(
        requestWithSession: RequestWithSession
    ): Response
}
