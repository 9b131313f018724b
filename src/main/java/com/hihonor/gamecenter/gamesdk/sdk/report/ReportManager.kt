/*
 * Builds analytics events and sends them through ApiManager.sendEvent using the application
 * context. Each public report method fills a new LinkedHashMap, so the keys keep their insertion
 * order, and then calls reportEvent. reportEvent adds report_source and wraps the map in an
 * EventBean. The MMS and process error events also attach the installed version code of
 * com.hihonor.id, which is read through PackageUtils.
 */
package com.hihonor.gamecenter.gamesdk.sdk.report

import android.content.Context

import com.hihonor.gamecenter.gamesdk.common.framework.data.Constants
import com.hihonor.gamecenter.gamesdk.common.framework.data.EventBean
import com.hihonor.gamecenter.gamesdk.sdk.ApiManager
import com.hihonor.gamecenter.gamesdk.sdk.AppContextProvider
import com.hihonor.gamecenter.fallback.core.net.utils.PackageUtils
import com.hihonor.gamecenter.gamesdk.sdk.utils.WindowModeUtils

object ReportManager {
    private const val tag = "SDK_ReportManage"

    private var downloadReported = false
    /**
     * The map passed in is changed in place: report_source overwrites any value the caller put
     * under that key. The default argument creates a fresh map on each call, and sendNow defaults
     * to true.
     */
    fun reportEvent(eventId: String, eventMap: LinkedHashMap<String, String> = LinkedHashMap(), sendNow:Boolean = true) {
        eventMap["report_source"] = Constants.TAG_REPORT_SOURCE_SDK_AAR
        ApiManager.sendEvent(AppContextProvider.sAppContext, EventBean(eventId, eventMap, sendNow))
    }

    fun reportFrom(from: String) {
        val eventMap = LinkedHashMap<String, String>()
        // from： 来源
        eventMap["from"] = from
        // 窗口模式
        eventMap["activity_window_mode"] = WindowModeUtils.getWindowMode()
        reportEvent("8812001807", eventMap)
    }

    fun reportMmsError(errorCode: Int, msg: String?) {
        val eventMap = LinkedHashMap<String, String>()
        eventMap["error_code"] = errorCode.toString()
        // A null or empty message is left out of the event rather than sent as an empty msg field.
        if (!msg.isNullOrEmpty()) {
            eventMap["msg"] = msg.toString()
        }
        // The version code is 0 when the package is not installed.
        eventMap["mms_app_version_code"] = getMmsVersionCode(AppContextProvider.sAppContext).toString()
        reportEvent("8812000038", eventMap)
    }

    fun reportDownload(reportFrom: String) {
        val eventMap = LinkedHashMap<String, String>()
        // 下载类型
        eventMap["dl_type"] = if(reportFrom == "1") getDownloadType() else "2"
        // 上报来源
        eventMap["report_from"] = reportFrom
        reportEvent("8812000502", eventMap)
        downloadReported = true
    }

    private fun getDownloadType(): String {
        val mmsInfo = PackageUtils.getPackageInfo(AppContextProvider.sAppContext, "com.hihonor.id")
        // The value is "1" when getPackageInfo finds no package and "2" when it finds one.
        return if (mmsInfo == null) {
            "1"
        } else {
            "2"
        }
    }

    fun reportTypeAndTime(type: String, time: String) {
        val eventMap = LinkedHashMap<String, String>()
        eventMap["type"] = type
        eventMap["time"] = time
        reportEvent("8812000009", eventMap)
    }

    fun reportFailure(errorCode: Int, msg: String?) {
        val eventMap = LinkedHashMap<String, String>()
        eventMap["error_code"] = errorCode.toString()
        if (!msg.isNullOrEmpty()) {
            eventMap["msg"] = msg.toString()
        }
        // sendNow is passed explicitly here but has the same value as the default.
        reportEvent("8812000031", eventMap, true)
    }

    private fun getMmsVersionCode(context: Context): Int {
        // The return inside let leaves the function at once with versionCode. The elvis operator
        // gives 0 only when getPackageInfo returns null.
        return PackageUtils.getPackageInfo(context, "com.hihonor.id")?.let { return it.versionCode} ?: 0
    }

    fun reportPlayTime(reportFrom: String, playTime: Long) {
        val eventMap = LinkedHashMap<String, String>()
        // report_from 上报来源
        eventMap["report_from"] = reportFrom
        // The play time is sent as its decimal string, for example 1500L becomes "1500".
        eventMap["play_game_up_time"] = playTime.toString()
        reportEvent("8812000040", eventMap)
    }

    fun reportProcessError(processType: String, errorCode: Int, msg: String?) {
        val eventMap = LinkedHashMap<String, String>()
        // process_type
        eventMap["process_type"] = processType
        // 错误码
        eventMap["error_code"] = errorCode.toString()
        if (!msg.isNullOrEmpty()) {
            eventMap["msg"] = msg.toString()
        }
        eventMap["mms_app_version_code"] = getMmsVersionCode(AppContextProvider.sAppContext).toString()
        reportEvent("8812002439", eventMap)
    }
}
