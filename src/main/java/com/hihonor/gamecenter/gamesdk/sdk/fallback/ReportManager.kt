/*
 * Builds analytics events as ordered string maps and sends each one through
 * FallbackApiManager.reportData with the application context. Each of the other public methods
 * fills in its own keys and then calls reportEvent, which stamps the SDK fallback report source
 * before sending. Some reports also attach the installed version code of one specific package,
 * read through PackageUtils.
 */
package com.hihonor.gamecenter.gamesdk.sdk.fallback

import android.content.Context
import com.hihonor.gamecenter.gamesdk.common.framework.data.Constants
import com.hihonor.gamecenter.gamesdk.common.framework.data.EventBean
import com.hihonor.gamecenter.gamesdk.sdk.AppContextProvider
import com.hihonor.gamecenter.fallback.core.net.utils.PackageUtils
import com.hihonor.gamecenter.gamesdk.sdk.utils.WindowModeUtils

object ReportManager {
    private const val TAG = "SDK_ReportManage"
    private var reported = false
    fun reportFromSource(from: String) {
        val map = LinkedHashMap<String, String>()
        map["from"] = from
        map["activity_window_mode"] = WindowModeUtils.getWindowMode()
        reportEvent("8812001807", map)
    }

    /**
     * Writes report_source into the map it receives, so a caller's map is changed in place and any
     * earlier report_source value is overwritten; the default map is created anew on each call.
     */
    fun reportEvent(
        eventId: String,
        eventMap: LinkedHashMap<String, String> = LinkedHashMap(),
        ignoreIsMainProcess: Boolean = true
    ) {
        eventMap["report_source"] = Constants.TAG_REPORT_SOURCE_SDK_AAR_FALLBACK
        FallbackApiManager.reportData(AppContextProvider.sAppContext, EventBean(eventId, eventMap, ignoreIsMainProcess))
    }

    /**
     * A null or empty msg leaves out the msg key, while the version code key is always added, as 0
     * when the package is absent.
     */
    fun reportMmsError(errorCode: Int, msg: String?) {
        val map = LinkedHashMap<String, String>()
        map["error_code"] = "$errorCode"
        if (!msg.isNullOrEmpty()) {
            map["msg"] = msg
        }
        map["mms_app_version_code"] =getHonorIdVersionCode(AppContextProvider.sAppContext).toString()
        reportEvent("8812000038", map)
    }

    fun reportDownloadType(reportFrom: String) {
        val map = LinkedHashMap<String, String>()
        // Only a reportFrom of "1" triggers the package lookup, giving dl_type "2" if the package
        // is installed and "1" if not; any other reportFrom gives "2", e.g. "0" gives "2".
        map["dl_type"] = if (reportFrom == "1") getDownloadType() else "2"
        map["report_from"] = reportFrom
        reportEvent("8812000502", map)
        reported = true
    }

    private fun getDownloadType(): String {
        val downloadType = if (null != PackageUtils.getPackageInfo(
                AppContextProvider.sAppContext,
                "com.hihonor.id"
            )) {
            "2"
        } else {
            "1"
        }
        return downloadType
    }

    fun reportTypeAndTime(type: String, time: String) {
        val map = LinkedHashMap<String, String>()
        map["type"] = type
        map["time"] = time
        reportEvent("8812000009", map)
    }

    /**
     * Passes true explicitly, which is the same as reportEvent's default.
     */
    fun reportFailure(errorCode: Int, msg: String?) {
        val map = LinkedHashMap<String, String>()
        map["error_code"] = "$errorCode"
        if (!msg.isNullOrEmpty()) {
            map["msg"] = msg
        }
        reportEvent("8812000031", map, true)
    }

    /**
     * Falls back to 0 when getPackageInfo returns null.
     */
    private fun getHonorIdVersionCode(context: Context): Int {
        var honorIdVersionCode = 0
        val info =
            PackageUtils.getPackageInfo(context, "com.hihonor.id")
        if (null != info) {
            honorIdVersionCode = info.versionCode
        }
        return honorIdVersionCode
    }

    fun reportPlayTime(reportFrom: String, playTime: Long) {
        val map = LinkedHashMap<String, String>()
        map["report_from"] = reportFrom
        // The play time is sent as its decimal string, e.g. 3600 becomes "3600", and no unit
        // conversion is applied here.
        map["play_game_up_time"] = "$playTime"
        reportEvent("8812000040", map)
    }

    /**
     * Like reportMmsError, this adds the process type. A null or empty message is omitted.
     */
    fun reportProcessError(processType: String, errorCode: Int, msg: String?) {
        //参数上报
        val map = LinkedHashMap<String, String>()
        map["process_type"] = processType
        map["error_code"] = "$errorCode"
        if (!msg.isNullOrEmpty()) {
            map["msg"] = msg
        }
        map["mms_app_version_code"] =
            getHonorIdVersionCode(AppContextProvider.sAppContext).toString()
        reportEvent("8812002439", map)
    }
}
