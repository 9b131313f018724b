/*
 * Carries out an install request by reading an InstallPackageBean from the message bundle under
 * "msg_body_data" and installing the file at its filePath with its isHonorService flag. If the
 * body is missing or is not that bean, a parse-error Response is returned and nothing is
 * installed. Otherwise the reply is always SUCCESS_RESULT, because the install call's outcome is
 * not checked.
 */
package com.hihonor.gamecenter.gamesdk.sdk.update.handler

import android.os.Parcelable
import com.hihonor.gamecenter.gamesdk.common.framework.Request
import com.hihonor.gamecenter.gamesdk.common.framework.Response
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.InstallPackageBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.utils.MessageUtil
import com.hihonor.gamecenter.gamesdk.sdk.fallback.FallbackDownloader
import com.hihonor.gamecenter.gamesdk.sdk.handler.RequestHandler
import com.hihonor.gamecenter.gamesdk.sdk.update.UpdateDispatcher

class InstallPackageHandler : RequestHandler {

    override fun handle(request: Request): Response {
        // Setting the bundle's class loader before getParcelable lets the SDK's bean classes be
        // found while unmarshalling.
        request.message.getBundle().classLoader = MessageUtil.javaClass.classLoader
        val installPackageBean = request.message.getBundle()
            .getParcelable<Parcelable>("msg_body_data") as? InstallPackageBean
            ?: return Response(
                request, ApiException.generateApiException(ApiException.SERVICE_ERROR_PARSE_MESSAGE_BODY),
                MessageStringBean("install package normal")
            )

        // A call from this same process goes to FallbackDownloader, and a call from any other
        // process goes to UpdateDispatcher.
        if (request.getCallingPid() == android.os.Process.myPid()) {
            FallbackDownloader
                .installDownloadedFile(installPackageBean.filePath, installPackageBean.isHonorService)
        } else {
            UpdateDispatcher.installPackage(installPackageBean.filePath, installPackageBean.isHonorService)
        }

        return Response(request, ApiException.SUCCESS_RESULT, MessageStringBean("install package normal"))
    }
}
