/*
 * Answers JavaScript bridge calls from an H5 activity page and pushes device details to that page.
 * The details (orientation code, device type code and fold state) are serialized into a JSON
 * string, then wrapped as requestInfoJson in a JsBridgeRspDataBean whose success is "0". Failures
 * use buildResponse, which sets success to "1" and leaves requestInfoJson empty. callNativeToH5
 * sends the envelope to the page through webView.callJs under "call_native_to_h5". handleJsCall
 * sends device data only for "get_device_info" and answers any other request with a failure
 * envelope.
 */
package com.hihonor.gamecenter.fallback.core.dialog.business

import com.hihonor.gamecenter.fallback.core.base.animation.XWebView
import com.hihonor.gamecenter.fallback.core.bean.unionActivity.H5DeviceInfoRspDataBean
import com.hihonor.gamecenter.fallback.core.bean.unionActivity.JsBridgeRspDataBean
import com.hihonor.gamecenter.fallback.core.jsbridge.JsCallback
import com.hihonor.gamecenter.fallback.core.utils.DeviceUtils
import com.hihonor.gamecenter.fallback.core.utils.JsonUtil2
import com.hihonor.gamecenter.fallback.core.utils.MagicOsUtil
import com.hihonor.gamecenter.fallback.core.utils.TaskScheduler
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

/**
 * 活动页H5 帮助类：
 *
 */
class ActivityH5DialogHelper {

    /**
     * Maps the caller's orientation flag to the page's code: "2" for portrait and "1" otherwise.
     */
    private fun getOrientation(isPortrait: Boolean): String {
        return try {
            if (isPortrait) "2" else "1"
        } catch (e: Exception) {
            SDKLog.i(TAG, "getOrientation: $e")
            "1"
        }
    }

    /**
     * Unprompted push: the page receives a success envelope carrying the caller-supplied
     * requestMethod and the current device JSON. No callback is passed to callJs.
     */
    fun callNativeToH5(webView: XWebView, requestMethod: String, isPortrait: Boolean) {
        val bridgeRspDataBean = JsBridgeRspDataBean()
        bridgeRspDataBean.requestMethod = requestMethod
        bridgeRspDataBean.success = "0"
        bridgeRspDataBean.requestInfoJson = getOrientationJson(isPortrait)
        webView.callJs(
            APPROACH_ACTIVITY_NATIVE_TO_H5_INTERACTION,
            JsonUtil2.toJson(bridgeRspDataBean),
            null
        )
    }

    /**
     * Parses data as a JsBridgeRspDataBean and sends exactly one reply through function per
     * request. A null parse result or any exception gives a failure with an empty method.
     * "get_device_info" gives success "0" with the device JSON. Any other method, for example
     * "foo", gives success "1" with requestMethod "foo".
     */
    fun handleJsCall(data: String, function: JsCallback, isPortrait: Boolean) {
        try {
            val bridgeReqDataBean = JsonUtil2.fromJson(data, JsBridgeRspDataBean::class.java)
            if (bridgeReqDataBean == null) {
                function.onResult(buildResponse(""))
                return
            } else if (bridgeReqDataBean.requestMethod == APPROACH_ACTIVITY_GET_ORIENTATION_INTERACTION) {
                // This reply is built in the task passed to TaskScheduler.execute, not directly in
                // this call. An exception inside the task still answers, with a failure that names
                // get_device_info.
                TaskScheduler.execute {
                    try {
                        val bridgeRspDataBean = JsBridgeRspDataBean()
                        bridgeRspDataBean.requestMethod = APPROACH_ACTIVITY_GET_ORIENTATION_INTERACTION
                        bridgeRspDataBean.requestInfoJson = getOrientationJson(isPortrait)
                        bridgeRspDataBean.success = "0"
                        function.onResult(JsonUtil2.toJson(bridgeRspDataBean))
                    } catch (e: Exception) {
                        function.onResult(buildResponse(APPROACH_ACTIVITY_GET_ORIENTATION_INTERACTION))
                    }
                }
            } else {
                function.onResult(buildResponse(bridgeReqDataBean.requestMethod))
                return
            }
        } catch (e: Exception) {
            function.onResult(buildResponse(""))
        }
    }

    /**
     * Returns "notFoldDevice" unless the device is foldable. A foldable device gives "open" or
     * "close". If DeviceUtils throws, the value set before the exception is kept.
     */
    private fun getFoldOpenType(): String {
        var type = "notFoldDevice"
        try {
            if (DeviceUtils.isFoldable() && DeviceUtils.isFoldOpen()) {
                type = "open"
            }
            if (DeviceUtils.isFoldable() && !DeviceUtils.isFoldOpen()) {
                type = "close"
            }
        } catch (e: Exception) {
            SDKLog.i(TAG, "getFoldOpenType: $e")
        }
        return type
    }

    /**
     * Failure envelope shared by every error path. success "1" marks failure, while the success
     * paths in this class use "0".
     */
    fun buildResponse(requestMethod: String): String {
        val bridgeRspDataBean = JsBridgeRspDataBean()
        bridgeRspDataBean.requestMethod = requestMethod
        bridgeRspDataBean.requestInfoJson = ""
        bridgeRspDataBean.success = "1"
        return JsonUtil2.toJson(bridgeRspDataBean)
    }

    /**
     * Returns "" on any exception, so callers then send an empty requestInfoJson while still
     * reporting success "0".
     */
    fun getOrientationJson(isPortrait: Boolean): String {
        return try {
            val deviceInfoRspDataBean = H5DeviceInfoRspDataBean()
            deviceInfoRspDataBean.orientation = getOrientation(isPortrait)
            deviceInfoRspDataBean.deviceType = getDeviceType()
            deviceInfoRspDataBean.foldingScreenFullStatus = getFoldOpenType()
            val result = JsonUtil2.toJson(deviceInfoRspDataBean)
            SDKLog.d(TAG, "onGlobalLayout()--orientation: $result")
            result
        } catch (e: Exception) {
            SDKLog.i(TAG, "getOrientationJson: $e")
            ""
        }
    }

    /**
     * The checks run in order and each later match overwrites the earlier one: default "1",
     * MagicOS "2", foldable "3", large screen "4". For example, a large-screen foldable on MagicOS
     * returns "4". An exception keeps the last value assigned.
     */
    private fun getDeviceType(): String {
        var deviceType = "1"
        try {
            if (!DeviceUtils.isLargeScreen()) {
                DeviceUtils.isFoldable()
            }
            if (MagicOsUtil.isMagicOs()) {
                deviceType = "2"
            }
            if (DeviceUtils.isFoldable()) {
                deviceType = "3"
            }
            if (DeviceUtils.isLargeScreen()) {
                deviceType = "4"
            }
        } catch (e: Exception) {
            SDKLog.i(TAG, "getDeviceType: $e")
        }
        return deviceType
    }

    companion object {
        private const val TAG = "ActivityH5DialogHelper"
        private const val APPROACH_ACTIVITY_NATIVE_TO_H5_INTERACTION = "call_native_to_h5"
        private const val APPROACH_ACTIVITY_GET_ORIENTATION_INTERACTION = "get_device_info"
    }

}
