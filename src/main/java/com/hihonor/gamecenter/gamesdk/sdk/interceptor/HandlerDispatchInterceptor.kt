/*
 * Maps each request's messageType to a RequestHandler and returns that handler's response, without
 * calling chain.proceed. A null request gets an internal-error response. Several types share one
 * handler class; for example, client_get_tracking_info and client_get_version both go to
 * VersionInfoHandler, which receives the whole request and so still sees which type came in.
 */
package com.hihonor.gamecenter.gamesdk.sdk.interceptor

import com.hihonor.gamecenter.gamesdk.common.framework.Interceptor
import com.hihonor.gamecenter.gamesdk.common.framework.Response
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.sdk.account.AuthorizationHandler
import com.hihonor.gamecenter.gamesdk.sdk.account.HonorLoginHandler
import com.hihonor.gamecenter.gamesdk.sdk.handler.GameOverHandler
import com.hihonor.gamecenter.gamesdk.sdk.handler.PNAuthHandler
import com.hihonor.gamecenter.gamesdk.sdk.handler.PreferenceHandler
import com.hihonor.gamecenter.gamesdk.sdk.handler.RequestHandler
import com.hihonor.gamecenter.gamesdk.sdk.handler.ShowToastHandler
import com.hihonor.gamecenter.gamesdk.sdk.handler.StartActivityHandler
import com.hihonor.gamecenter.gamesdk.sdk.handler.StartDialogActivityHandler
import com.hihonor.gamecenter.gamesdk.sdk.handler.VersionInfoHandler
import com.hihonor.gamecenter.gamesdk.sdk.runonvisible.RunOnVisibleHandler
import com.hihonor.gamecenter.gamesdk.sdk.update.handler.InstallPackageHandler
import com.hihonor.gamecenter.gamesdk.sdk.update.handler.JumpMarketDetailHandler
import com.hihonor.gamecenter.gamesdk.sdk.update.handler.StartDownloadHandler

/**
 * The last step of the client chain: a fresh handler for each client_* type (blocking handlers
 * keep one latch each, so none is reused); an unknown type gets SERVICE_ERROR_SERVICE_DISABLED.
 */
internal class HandlerDispatchInterceptor : Interceptor {

    /**
     * Matching is on the exact, case-sensitive string, and a new instance is built on every call;
     * any type not listed returns null.
     */
    private fun getHandler(type: String): RequestHandler? {
        return when (type) {
            "client_show_toast" -> ShowToastHandler()
            "client_intent_start_activity" -> StartActivityHandler()
            "client_start_dialog_activity" -> StartDialogActivityHandler()
            "client_install_package_normal" -> InstallPackageHandler()
            "client_start_download" -> StartDownloadHandler()
            "client_app_market_detail_jump" -> JumpMarketDetailHandler()
            "client_get_p_n_auth" -> PNAuthHandler()
            "client_login_honor_account" -> HonorLoginHandler()
            "client_open_honor_account" -> AuthorizationHandler()
            "client_get_tracking_info", "client_get_version" -> VersionInfoHandler()
            "client_kill_process" -> GameOverHandler()
            "client_run_on_visible" -> RunOnVisibleHandler()
            "client_put_sp", "client_get_sp", "client_save_exit_dialog_data" -> PreferenceHandler()
            else -> null
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request() ?: return Response(
            null, ApiException.generateApiException(ApiException.SERVICE_ERROR_INTERNAL_ERROR, "request is null")
        )
        // With no handler, for example for "client_foo", the answer is
        // SERVICE_ERROR_SERVICE_DISABLED with the message "Not handler", and nothing else runs.
        val handler = getHandler(request.message.messageType) ?: return Response(
            request, ApiException.generateApiException(ApiException.SERVICE_ERROR_SERVICE_DISABLED, "Not handler")
        )
        // The handler's response, errors included, is returned unchanged; an exception thrown by
        // the handler is not caught here.
        return handler.handle(request)
    }
}
