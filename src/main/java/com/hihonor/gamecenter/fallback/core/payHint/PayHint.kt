/*
 * Decides what follows a finished payment and answers the pending pay-finish request. show answers
 * at once for a failed payment or one without an order number. Otherwise it asks the session's
 * repository for VIP hints by order number. It answers directly on an empty list or an error, or
 * shows the VIP dialog and answers from that dialog's close callback.
 */
package com.hihonor.gamecenter.fallback.core.payHint

import com.hihonor.gamecenter.fallback.core.bean.QuickPayVipHintReq
import com.hihonor.gamecenter.fallback.core.bean.QuickPayVipHintResp
import com.hihonor.gamecenter.fallback.core.handler.SyncRequestHandler.ResponseCallback
import com.hihonor.gamecenter.fallback.core.net.utils.ResultCallback
import com.hihonor.gamecenter.fallback.core.session.RequestWithSession
import com.hihonor.gamecenter.gamesdk.common.framework.Response
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.NoticePayFinishBean
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

/**
 * After a paid order, asks the backend for VIP coupon activities and shows them; answers the
 * pay-finish request when nothing is shown or the coupon dialog is closed.
 */
class PayHint(private val request: RequestWithSession, private val callback: ResponseCallback) {
    private val tag = "PayHint"

    fun show(bean: NoticePayFinishBean) {
        val orderNo = bean.payOrderNo
        // Only errorCode "0" with a non-empty order number goes to the backend; for example,
        // errorCode "1" answers without any request.
        if (bean.errorCode != "0" || orderNo.isNullOrEmpty()) {
            answer()
            return
        }
        request.session.repository.requestQuickPayVipHint(QuickPayVipHintReq(orderNo),
            object : ResultCallback<QuickPayVipHintResp> {
                override fun onSuccess(result: QuickPayVipHintResp) {
                    val list = result.data
                    if (list.isNullOrEmpty()) {
                        answer()
                    } else {
                        // The answer is deferred to the lambda, so the pay-finish request stays
                        // open while the dialog is up.
                        request.session.dialogProxy.showVipActivityDialog(list) { answer() }
                    }
                }

                override fun onError(code: Int, msg: String) {
                    SDKLog.i(tag, "pay hint fail code=$code msg=$msg")
                    answer()
                }
            })
    }

    private fun answer() {
        // The answer carries SUCCESS_RESULT in every case, so a failed hint request never turns
        // into a pay-finish error for the caller.
        callback.onResponse(Response(request, ApiException.SUCCESS_RESULT, MessageStringBean("notice pay finish")))
    }
}
