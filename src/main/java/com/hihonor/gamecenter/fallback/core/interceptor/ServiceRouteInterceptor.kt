/*
 * Routes each session-bound request to a handler chosen by its message type and returns that
 * handler's response. The request must already be a RequestWithSession, which ConnectInterceptor
 * produces; anything else is rejected as invalid arguments. Unknown types and handlers that return
 * null both end in the same service-disabled "Not handler" response.
 */
package com.hihonor.gamecenter.fallback.core.interceptor

import com.hihonor.gamecenter.fallback.core.handler.BindPlayerHandler
import com.hihonor.gamecenter.fallback.core.handler.ExitDialogHandler
import com.hihonor.gamecenter.fallback.core.handler.GetCoreVersionHandler
import com.hihonor.gamecenter.fallback.core.handler.GetHeartbeatHandler
import com.hihonor.gamecenter.fallback.core.handler.GetNewVersionHandler
import com.hihonor.gamecenter.fallback.core.handler.HonorLoginHandler
import com.hihonor.gamecenter.fallback.core.handler.PayFinishHandler
import com.hihonor.gamecenter.fallback.core.handler.PayPullUpHandler
import com.hihonor.gamecenter.fallback.core.handler.ReportMisarelInitStatusHandler
import com.hihonor.gamecenter.fallback.core.handler.RequestHandler
import com.hihonor.gamecenter.fallback.core.handler.ReportDataHandler
import com.hihonor.gamecenter.fallback.core.handler.ReportGameInfoHandler
import com.hihonor.gamecenter.fallback.core.handler.CpLoginHandler
import com.hihonor.gamecenter.fallback.core.handler.SdkInitHandler
import com.hihonor.gamecenter.fallback.core.init.InitHandler
import com.hihonor.gamecenter.fallback.core.realname.GameOverDialogHandler
import com.hihonor.gamecenter.fallback.core.update.handler.DownloadManagerHandler
import com.hihonor.gamecenter.fallback.core.session.RequestWithSession
import com.hihonor.gamecenter.gamesdk.common.framework.Interceptor
import com.hihonor.gamecenter.gamesdk.common.framework.Response
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException

/**
 * Server Route Interceptor.
 */
class ServiceRouteInterceptor : Interceptor {
    /**
     * Each call builds a fresh handler, so no handler instance is shared between requests; for
     * example "server_heartbeat" maps to a new GetHeartbeatHandler, while an unlisted type such as
     * "server_connect" returns null.
     */
    private fun getHandler(key: String): RequestHandler? {
        return when (key) {
            "server_sdk_initiate" -> SdkInitHandler()
            "server_honor_login" -> HonorLoginHandler()
            "server_show_game_exit_dialog" -> ExitDialogHandler()
            "server_show_game_over_dialog" -> GameOverDialogHandler()
            "server_check_update" -> GetNewVersionHandler()
            "server_download_manager" -> DownloadManagerHandler()
            "server_get_version" -> GetCoreVersionHandler()
            "server_report_data" -> ReportDataHandler()
            "server_report_game_info" -> ReportGameInfoHandler()
            "server_notice_pay_pull_up" -> PayPullUpHandler()
            "server_notice_pay_finish" -> PayFinishHandler()
            "server_cp_login" -> CpLoginHandler()
            "server_cp_login_success" -> BindPlayerHandler()
            "server_heartbeat" -> GetHeartbeatHandler()
            "server_report_misarel_init_status" -> ReportMisarelInitStatusHandler()
            "server_run_background_invisible" -> RunInvisibleInterceptor()
            "server_init" -> InitHandler()
            else -> null
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // A null request gets an internal error with no request attached, since there is nothing
        // to echo back.
        val request = chain.request() ?: return Response(
            null,
            ApiException.generateApiException(
                ApiException.SERVICE_ERROR_INTERNAL_ERROR, "request is null"
            )
        )
        // Handlers take a RequestWithSession, so a plain request cannot be routed.
        if (request !is RequestWithSession) {
            return Response(
                null,
                ApiException.generateApiException(
                    ApiException.SERVICE_ERROR_SERVICE_ARGUMENTS_INVALID,
                    "request is not RequestWithSession"
                )
            )
        }
        // The message type string is the only routing key; header and body are left for the
        // handler to read.
        val handler = getHandler(request.message.messageType)
        if (handler != null) {
            // A null result from handle is not returned; control falls through to the same error
            // as an unknown type.
            val target = handler.handle(request)
            if (target != null) {
                return target
            }
        }
        // Reached for unmapped message types and for handlers that produced no response; the
        // original request is attached to the error.
        return Response(
            request,
            ApiException.generateApiException(
                ApiException.SERVICE_ERROR_SERVICE_DISABLED, "Not handler"
            )
        )
    }
}
