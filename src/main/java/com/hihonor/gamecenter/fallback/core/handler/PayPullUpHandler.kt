/*
 * Handles a pay pull-up notice synchronously through execute. It reads a PayPullUpBean, may show a
 * toast, may report the pull-up, and returns a success Response whenever the body was read. The
 * toast and the report are decided independently, so a single bean can trigger both or neither. A
 * missing or wrong-typed body returns a parse-error Response instead.
 */
package com.hihonor.gamecenter.fallback.core.handler

import android.os.Parcelable
import android.text.TextUtils
import com.hihonor.gamecenter.fallback.core.AppContextHolder
import com.hihonor.gamecenter.fallback.core.session.RequestWithSession
import com.hihonor.gamecenter.gamesdk.common.framework.Response
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.PayPullUpBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.ToastBean
import com.hihonor.gamecenter.gamesdk.common.framework.utils.MessageUtil
import com.hihonor.gamecenter.gamesdk.sdk.aar.R
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gamesdk.sdk.resource.ResourceUtil

class PayPullUpHandler : BaseRequestHandler() {
    private val tag = "PayPullUpHandler"

    override fun execute(request: RequestWithSession): Response {
        request.message.bundle.classLoader = MessageUtil::class.java.classLoader
        val messageBody =
            request.message.bundle.getParcelable<Parcelable>("msg_body_data") as? PayPullUpBean
        if (messageBody != null) {
            // Only the error code "80015" triggers the toast, and TextUtils.equals simply yields
            // false for a null errorCode. The text comes from the string resource looked up by the
            // name game_sdk_no_pay_by_no_login through ResourceUtil, with
            // R.string.game_sdk_no_pay_by_no_login passed alongside.
            if (TextUtils.equals("80015", messageBody.errorCode)) {
                request.session.coreController.showToast(
                    ToastBean(
                        0,
                        message = AppContextHolder.instance.context.resources.getString(ResourceUtil.getStringId(AppContextHolder.instance.context,
                            "game_sdk_no_pay_by_no_login", R.string.game_sdk_no_pay_by_no_login))
                    )
                )
            }

            // The report is skipped only when both order-intent requests are null or empty; one
            // non-empty request is enough to report. The success Response is returned either way.
            if (messageBody.productOrderIntentReq.isNullOrEmpty() && messageBody.productOrderIntentWithPriceReq.isNullOrEmpty()) {
                SDKLog.d(tag, "plugin not need report")
            } else {
                request.session.reporter.reportPullUp(
                    messageBody.errorCode,
                    messageBody.from,
                    messageBody.productOrderIntentReq,
                    messageBody.productOrderIntentWithPriceReq
                )
            }

            return Response(
                request,
                ApiException.SUCCESS_RESULT,
                MessageStringBean("notice pay pull up")
            )
        } else {
            return Response(
                request,
                ApiException.generateApiException(ApiException.SERVICE_ERROR_PARSE_MESSAGE_BODY),
                MessageStringBean("notice pay pull up fail")
            )
        }
    }
}
