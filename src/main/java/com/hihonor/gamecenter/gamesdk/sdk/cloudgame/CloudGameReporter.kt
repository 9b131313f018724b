/*
 * Builds analytics events for cloud game sessions and sends them through
 * FallbackApiManager.reportData with the app context. Every event passes through report(), which
 * adds the cloud game type, the current cloudSource and the SDK cloud-game report source, then
 * wraps the map in an EventBean. Each reportXxx method fills its own fields under a fixed event
 * id. cloudSource is shared state that is read at send time, so events sent before setCloudSource
 * carry an empty source.
 */
package com.hihonor.gamecenter.gamesdk.sdk.cloudgame

import android.content.Context
import android.content.pm.PackageInfo
import com.hihonor.gamecenter.gamesdk.common.framework.data.Constants
import com.hihonor.gamecenter.gamesdk.common.framework.data.EventBean
import com.hihonor.gamecenter.gamesdk.sdk.AppContextProvider
import com.hihonor.gamecenter.gamesdk.sdk.fallback.FallbackApiManager
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gamesdk.sdk.utils.PackageUtils
import com.hihonor.iap.sdk.bean.ProductOrderIntentReq
import com.hihonor.iap.sdk.bean.ProductOrderIntentWithPriceReq
import java.util.LinkedHashMap

internal object CloudGameReporter {
    private const val TAG = "CloudGame_ReportManage"
    /**
     * Starts empty and is replaced by each setCloudSource call. Every report reads its current
     * value.
     */
    private var cloudSource: String = ""
    fun setCloudSource(cloudSource: String) {
        this.cloudSource = cloudSource
    }

    /**
     * The map is changed in place, so a caller's own map gains the three fixed keys. The default
     * creates a fresh map on each call. isRealTime becomes alsoReportToMaintenance, and every
     * method here leaves it at true.
     */
    fun report(
        eventId: String,
        eventMap: LinkedHashMap<String, String> = LinkedHashMap(),
        isRealTime: Boolean = true
    ) {
        // These keys are written after the caller's fields, so they overwrite any caller values
        // under the same keys.
        eventMap["game_type"] = "cloud"
        eventMap["cloudgame_source"] = cloudSource
        eventMap["report_source"] = Constants.TAG_REPORT_SOURCE_SDK_AAR_CLOUD_GAME
        FallbackApiManager.reportData(
            AppContextProvider.sAppContext,
            EventBean(
                eventId = eventId,
                eventMap = eventMap,
                alsoReportToMaintenance = isRealTime
            )
        )
    }
    fun reportStart() {
        report("8812003107")
    }

    /**
     * For example, reportDuration(1500) sends time_consuming "1500" and error_code "0" with no
     * msg. A null or empty msg is always left out.
     */
    fun reportDuration(timeSpent: Long, errorCode: Int = 0, msg: String? = null) {
        val eventMap = LinkedHashMap<String, String>().apply {
            put("time_consuming", timeSpent.toString())
            put("error_code", errorCode.toString())
            if (!msg.isNullOrEmpty()) {
                put("msg", msg)
            }
        }
        report("8812003131", eventMap)
    }

    fun reportMessage(messageCode: Int, businessType: String, messageId: String, type: String) {
        val eventMap = LinkedHashMap<String, String>()
        // All four fields are always put, even when a string is empty.
        eventMap["message_code"] = messageCode.toString()
        eventMap["business_type"] = businessType
        eventMap["message_id"] = messageId
        eventMap["type"] = type
        report("8812000042", eventMap)
    }

    fun reportMmsError(errorCode: Int, msg: String?) {
        val eventMap = LinkedHashMap<String, String>().apply {
            put("error_code", errorCode.toString())
            if (!msg.isNullOrEmpty()) {
                put("msg", msg)
            }
            // The package version is looked up again on each call, so the event carries whatever
            // version is installed at send time.
            put("mms_app_version_code", getMmsVersionCode(AppContextProvider.sAppContext).toString())
        }
        report("8812000038", eventMap)
    }

    // version code of the "com.hihonor.id" package, 0 when it is not found
    private fun getMmsVersionCode(context: Context): Int {
        val info: PackageInfo? = PackageUtils.getPackageInfo(context, "com.hihonor.id")
        return info?.versionCode ?: 0
    }


    /**
     * Both JSON strings are optional and are parsed into different request types. When both are
     * given, the priced one is parsed second and overwrites the shared keys productType,
     * productId, bizOrderNo, developerPayload and needSandboxTest.
     */
    fun reportPaymentPullUp(errorCode: String, productOrderJson: String? = "", productWithPriceJson: String? = "") {
        val eventMap = LinkedHashMap<String, String>().apply {
            put("error_code", errorCode)
        }
        try {
            if (!productOrderJson.isNullOrEmpty()) {
                val orderIntent =
                    com.hihonor.gamecenter.gamesdk.common.framework.utils.JsonUtil.parse(productOrderJson, ProductOrderIntentReq::class.java)
                orderIntent?.let {
                    // productType and needSandboxTest are written whenever parsing returns an
                    // object. String fields are written only when non-empty.
                    eventMap["productType"] = orderIntent.productType.toString()
                    if (!orderIntent.productId.isNullOrEmpty()) {
                        eventMap["productId"] = orderIntent.productId.orEmpty()
                    }
                    if (!orderIntent.bizOrderNo.isNullOrEmpty()) {
                        eventMap["bizOrderNo"] = orderIntent.bizOrderNo.orEmpty()
                    }
                    if (!orderIntent.developerPayload.isNullOrEmpty()) {
                        eventMap["developerPayload"] = orderIntent.developerPayload.orEmpty()
                    }
                    eventMap["needSandboxTest"] = orderIntent.needSandboxTest.toString()
                }
            }
            if (!productWithPriceJson.isNullOrEmpty()) {
                val orderIntent = com.hihonor.gamecenter.gamesdk.common.framework.utils.JsonUtil.parse(
                    productWithPriceJson,
                    ProductOrderIntentWithPriceReq::class.java
                )
                orderIntent?.let {
                    eventMap["productType"] = orderIntent.productType.toString()
                    if (!orderIntent.productId.isNullOrEmpty()) {
                        eventMap["productId"] = orderIntent.productId.orEmpty()
                    }
                    if (!orderIntent.currency.isNullOrEmpty()) {
                        eventMap["currency"] = orderIntent.currency.orEmpty()
                    }
                    // The price is always written as text, while the other string fields depend on
                    // being non-empty.
                    eventMap["price"] = orderIntent.price.toString()
                    if (!orderIntent.productName.isNullOrEmpty()) {
                        eventMap["productName"] = orderIntent.productName.orEmpty()
                    }
                    if (!orderIntent.productDesc.isNullOrEmpty()) {
                        eventMap["productDesc"] = orderIntent.productDesc.orEmpty()
                    }
                    if (!orderIntent.bizOrderNo.isNullOrEmpty()) {
                        eventMap["bizOrderNo"] = orderIntent.bizOrderNo.orEmpty()
                    }
                    if (!orderIntent.developerPayload.isNullOrEmpty()) {
                        eventMap["developerPayload"] = orderIntent.developerPayload.orEmpty()
                    }
                    eventMap["needSandboxTest"] = orderIntent.needSandboxTest.toString()
                }
            }
        } catch (e: Throwable) {
            // A parse failure is only logged. Any fields put before the failure stay in the map.
            SDKLog.e(TAG, "paymentPullUp-> $e")
        }
        // Sent even after a parse error, so the event carries at least error_code.
        report("8812003134", eventMap)
    }
    fun reportPayFinish(
        errorCode: String,
        payOrderId: String?,
        payFinished: Boolean?,
        price: String,
        payMoney: String,
        finishTime: Long,
        purchaseProductInfo: String,
        msg: String? = null
    ) {
        // The map holds error_code, price, order id (empty when null), money and the finish time
        // as a number, plus msg only when it is non-empty.
        val eventMap = LinkedHashMap<String, String>().apply {
            put("error_code", errorCode)
            put("pay_order_price", price)
            put("pay_order_id", payOrderId.orEmpty())
            put("pay_order_money", payMoney)
            put("pay_order_finish_time", finishTime.toString())
            if (!msg.isNullOrEmpty()) {
                put("msg", msg)
            }
        }
        report("8812003135", eventMap)
    }

}
