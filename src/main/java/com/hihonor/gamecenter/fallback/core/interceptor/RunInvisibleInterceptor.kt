/*
 * Handles the request that moves a session's SDK to the background: it reads a RunInvisibleBean
 * from the message body and passes its finish-all flag to the session.
 */
package com.hihonor.gamecenter.fallback.core.interceptor

import android.os.Parcelable
import com.hihonor.gamecenter.fallback.core.handler.BaseRequestHandler
import com.hihonor.gamecenter.fallback.core.session.RequestWithSession
import com.hihonor.gamecenter.gamesdk.common.framework.Response
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.RunInvisibleBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.RunInvisibleResultBean
import com.hihonor.gamecenter.gamesdk.common.framework.utils.MessageUtil

/**
 * Handles the request to move the SDK to the background.
 */
class RunInvisibleInterceptor : BaseRequestHandler() {
    override fun execute(request: RequestWithSession): Response {
        // The body bundle needs this class loader to unparcel the framework bean types.
        request.message.body.classLoader = MessageUtil::class.java.classLoader
        val runInvisibleBean =
            request.message.body.getParcelable<Parcelable>("msg_body_data") as? RunInvisibleBean
        // A missing or wrongly typed body yields a parse error, which still carries the "sdk to
        // background" text.
        if (runInvisibleBean == null) {
            return Response(
                request,
                ApiException.generateApiException(ApiException.SERVICE_ERROR_PARSE_MESSAGE_BODY),
                MessageStringBean("sdk to background")
            )
        }
        request.session.onFinishRequested(runInvisibleBean.isFinishAll, 1)
        // The success result echoes the same isFinishAll value back to the client.
        return Response(
            request,
            ApiException.SUCCESS_RESULT,
            RunInvisibleResultBean(runInvisibleBean.isFinishAll)
        )
    }
}
