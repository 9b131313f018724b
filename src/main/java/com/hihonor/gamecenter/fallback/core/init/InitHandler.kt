/*
 * Handles the init message in one pass. It reads an InitParamsFallbackBean from the message bundle
 * and, if none can be read, answers at once with a parse error. Otherwise it hands the params, the
 * request and the callback to the session's InitManager.startInit, which answers the callback
 * later.
 */
package com.hihonor.gamecenter.fallback.core.init

import android.os.Parcelable
import com.hihonor.gamecenter.fallback.core.handler.SyncRequestHandler
import com.hihonor.gamecenter.fallback.core.session.RequestWithSession
import com.hihonor.gamecenter.gamesdk.common.framework.Response
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.InitParamsFallbackBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.utils.MessageUtil
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

/**
 * 初始化请求处理器。
 * 
 * 该类处理初始化请求，包括解析初始化参数和启动初始化流程。
 */
class InitHandler : SyncRequestHandler() {
    /**
     * 处理初始化请求。
     * 
     * @param requestWithSession 包含会话信息的请求对象
     * @param callback 响应回调接口
     */
    override fun process(
        requestWithSession: RequestWithSession,
        callback: ResponseCallback
    ) {
        SDKLog.d("sdkInit", "InitHandler")
        // The bundle's class loader is set before getParcelable so the bundle can unmarshal the
        // SDK's parcelable class. Without it, looking up that class could fail.
        requestWithSession.message.bundle.classLoader = MessageUtil.javaClass.classLoader
        // The as? cast gives null when the key is missing and also when the parcelable is a
        // different type. Both cases lead to the parse-error reply.
        val foundationInitParams =
            requestWithSession.message.bundle.getParcelable<Parcelable>("msg_body_data") as? InitParamsFallbackBean
        if (foundationInitParams == null) {
            // The reply carries SERVICE_ERROR_PARSE_MESSAGE_BODY and a MessageStringBean text, and
            // startInit is never called.
            callback.onResponse(
                Response(
                    requestWithSession,
                    ApiException.generateApiException(
                        ApiException.SERVICE_ERROR_PARSE_MESSAGE_BODY
                    ), MessageStringBean("json init message")
                )
            )
        } else {
            SDKLog.d(
                "sdkInit",
                "InitHandler appid -> " + foundationInitParams.appId
            )
            // No response is sent from here. startInit queues the callback and answers it when the
            // init run ends.
            requestWithSession.session.initManager.startInit(
                foundationInitParams, requestWithSession,
                callback
            )
        }
    }
}
