/*
 * Sets up one shared HiAnalytics instance and sends events through it, with device and app fields
 * added. init runs on TaskScheduler. When GRS is supported, it resolves a collect URL for the
 * country asynchronously and falls back to UrlConfig.haUrl on failure or an empty result;
 * otherwise it uses haUrl directly. Either way, initHiAnalytics builds the instance and notifies
 * the registered InitListeners. reportEvent returns without sending anything while the instance is
 * still null.
 */
package com.hihonor.gamecenter.fallback.core.report

import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import android.text.TextUtils
import com.hihonor.framework.network.grs.GrsBaseInfo
import com.hihonor.framework.network.grs.GrsClient
import com.hihonor.framework.network.grs.IQueryUrlCallBack
import com.hihonor.gamecenter.fallback.core.AppContextHolder
import com.hihonor.gamecenter.fallback.core.net.CountryConfigProxy
import com.hihonor.gamecenter.fallback.core.net.utils.DeviceUtils
import com.hihonor.gamecenter.fallback.core.net.utils.PackageUtils
import com.hihonor.gamecenter.fallback.core.net.utils.UrlConfig
import com.hihonor.gamecenter.fallback.core.utils.BuildInfo
import com.hihonor.gamecenter.fallback.core.utils.ConfigurationHelper
import com.hihonor.gamecenter.fallback.core.utils.DeviceIdHelper
import com.hihonor.gamecenter.fallback.core.utils.NetworkUtils
import com.hihonor.gamecenter.fallback.core.utils.TaskScheduler
import com.hihonor.gamecenter.gamesdk.common.framework.data.Constants
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.hianalytics.process.HiAnalyticsConfig
import com.hihonor.hianalytics.process.HiAnalyticsInstance
import com.hihonor.hianalytics.util.HiAnalyticTools
import java.util.Collections
import java.util.LinkedHashMap

/**
 * HiAnalytics 上报工具类
 */
object HiAnalyticsReporter {
    
    /** HiAnalytics 实例 */
    @Volatile
    var hiAnalytics: HiAnalyticsInstance? = null
        private set
    /**
     * The list type allows null, but addListener and removeListener ignore null arguments.
     */
    private val listeners: MutableList<InitListener?> = Collections.synchronizedList(mutableListOf<InitListener?>())
    
    /**
     * 初始化 GRS URL
     */
    private fun initGrsUrl(isOversea: Boolean) {
        val context = AppContextHolder.getContext()
        // Constants.SUPPORT_GRS selects an asynchronous GRS lookup or the fixed UrlConfig.haUrl.
        if (Constants.SUPPORT_GRS) {
            initWithGrs(context, isOversea)
        } else {
            initHiAnalytics(context, UrlConfig.haUrl, isOversea)
        }

        if ("prod" != "prod") {
            HiAnalyticTools.enableLog(context, 3)
        }
    }

    fun removeListener(initListener: InitListener?) {
        // addListener rejects duplicates, so a single removal takes the listener out completely.
        if (initListener == null || !listeners.contains(initListener)) return

        val i = listeners.indexOf(initListener)
        if (listeners.size > 0 && i >= 0 && i < listeners.size) {
            listeners.remove(initListener)
        }
    }

    fun addListener(initListener: InitListener?) {
        // Null and already-present listeners are skipped, so each listener is called once per
        // completed initialization.
        if (initListener != null && !listeners.contains(initListener)) {
            listeners.add(initListener)
        }
    }

    /**
     * 初始化分析器
     * @param isOversea 是否海外版本
     */
    fun init(isOversea: Boolean) {
        // This returns at once. The instance becomes available later, possibly only after the GRS
        // callback arrives.
        TaskScheduler.execute{ initStatic(isOversea) }
    }

    private fun notifyInitListeners() {
        if (listeners.size > 0) {
            // 创建副本避免并发修改异常
            val copyListeners = ArrayList<InitListener?>()
            copyListeners.addAll(listeners)

            // Listeners run on the thread that executed initHiAnalytics, not on the caller of
            // init.
            for (listener in copyListeners) {
                if (listener != null) {
                    listener.onInitialized()
                }
            }
        }
    }

    /**
     * Each call replaces the shared instance and notifies the listeners again.
     */
    fun initHiAnalytics(context: Context, url: String, isOversea: Boolean) {
        SDKLog.d("FReporter", "initHa url: $url")

        // The same built config is used below for both the operational and the maintenance
        // configuration.
        val config = HiAnalyticsConfig.Builder().apply {
            // 配置HiAnalytics
            setCollectURL(url)

            // 设置UUID
            setEnableUUID(true)

            // 获取Udid
            val udid: String? = DeviceIdHelper.udid
            setUdid(udid)

            // oaid 配置
            setOAID("")
            setOAIDTracking(true)

            setHonorOAID(DeviceIdHelper.oaId)

            setChannel("ry_gamecenter_sdk")
            setAutoReportThreshold(10)
        }.build()
        hiAnalytics = HiAnalyticsInstance.Builder(context)
            .setOperConf(config)
            .setMaintConf(config)
            .setHansetBrandId(BuildInfo.INSTANCE.brand)
            .setHandsetManufacturer(BuildInfo.INSTANCE.manufacturer)
            .setAppId("com.hihonor.gamecenter.gcjointsdk")
            .refresh("ry_gamecenter_sdk")

        // Listeners are told only when building produced an instance; otherwise an error is logged
        // and they wait.
        if (hiAnalytics != null) {
            notifyInitListeners()
        } else {
            SDKLog.e("FReporter", "init err : point function is invalid")
        }
    }

    private fun initWithGrs(context: Context, isOversea: Boolean) {
        val grsInfo = GrsBaseInfo(context)
        // If the proxy gives null or "", GRS's issue country is used instead. For example, a proxy
        // value of "" leads to getIssueCountry().
        var countryCode: String? = CountryConfigProxy().getCountryCode()
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = grsInfo.getIssueCountry()
        }
        grsInfo.setSerCountry(countryCode)
        SDKLog.d("FReporter", "country:$countryCode")
        val grsClient = GrsClient(context, grsInfo)

        // This is asynchronous; GrsUrlCallback finishes the setup on either outcome.
        grsClient.ayncGetGrsUrl(
            "com.hihonor.gamecenter.gamesdk.hianalytics",
            "ROOT",
            GrsUrlCallback(
                context,
                isOversea
            )
        )
    }

    /**
     * 上报事件
     * @param context Context
     * @param eventId 事件ID
     * @param eventMap 事件参数
     * @param isOperational 是否运营事件
     * @param isMaintenance 是否维护事件
     */
    fun reportEvent(
        context: Context,
        eventId: String,
        eventMap: LinkedHashMap<String?, String?>,
        isOperational: Boolean,
        isMaintenance: Boolean
    ) {
        if ("prod" != "prod") {
            SDKLog.d("FReporter", "report start eventId: $eventId")
        }

        // It returns before any field is added, so the caller's map is left unchanged in this
        // case.
        if (hiAnalytics == null) {
            if ("prod" != "prod") {
                SDKLog.d("FReporter", "report end,add cache eventId: $eventId")
            }
            return
        }
        // 版本信息
        eventMap.put("appver", "2.0.19.301")
        // These puts overwrite any caller values under the same keys in the caller's own map. Only
        // report_source keeps a caller-supplied value.
        eventMap.put("core_version_name", Constants.CORE_VERSION_NAME)
        eventMap.put("core_version_code", "80019301")
        // This is the versionCode of the "com.hihonor.id" package, or 0 when PackageUtils finds no
        // package info.
        eventMap.put("mms_version_code", getMmsVersionCode(context).toString())
        eventMap.put("sdk_version_code", "")
        eventMap.put("sdk_version_name", "")

        eventMap.put("externa_model", BuildInfo.INSTANCE.model ?: "")
        eventMap.put("product_version", BuildInfo.INSTANCE.display ?: "")
        eventMap.put("magicui_version", ConfigurationHelper.getROMOSVersion(BuildInfo.INSTANCE.brand))
        eventMap.put("os_version", Build.VERSION.SDK_INT.toString())
        eventMap.put("network_type", NetworkUtils.getNetworkType(context).toString())
        eventMap.put("country_code", DeviceUtils.country2)
        eventMap.put("language", DeviceUtils.getSysLanguage())
        eventMap.put("session_id", "")

        eventMap.put("udid", DeviceIdHelper.udid)
        eventMap.put("open_id", "")
        eventMap.put("channel", "ry_gamecenter_sdk")
        eventMap.put("is_parallel_space", ConfigurationHelper.isParallelSpace())
        eventMap.put("oaid", DeviceIdHelper.oaId)
        eventMap.put("hw_oaid", "")
        eventMap.put("plugin_type", "0")
        eventMap.put("plugin_version_code", "")
        eventMap.put("game_channel", "")
        // 添加fallback包上报来源标识
        if (!eventMap.containsKey("report_source")) {
            // This is a default only. For example, a caller-supplied report_source of "x" is kept.
            eventMap.put("report_source", "sdk_fallback")
        }

        // One call can send the same map as type 0 when isOperational and type 1 when
        // isMaintenance. With both flags false nothing is sent, but the map has still been filled.
        if (isOperational) {
            // onReport follows each onEvent immediately, for the same type.
            hiAnalytics?.onEvent(0, eventId, eventMap)
            hiAnalytics?.onReport(0)
        }

        if (isMaintenance) {
            hiAnalytics?.onEvent(1, eventId, eventMap)
            hiAnalytics?.onReport(1)
        }

        if ("prod" != "prod") {
            SDKLog.d("FReporter", "report end, eventId: $eventId , eventMap: $eventMap ,isMaintenance: $isMaintenance")
        }
    }

    private fun getMmsVersionCode(context: Context?): Int {
        val pi: PackageInfo? = PackageUtils.getPackageInfo(context, "com.hihonor.id")
        if (pi != null) {
            return pi.versionCode
        }
        return 0
    }

    /**
     * This runs on the TaskScheduler thread started by init.
     */
    private fun initStatic(isOversea: Boolean) {
        initGrsUrl(isOversea)
    }

    /**
     * GRS URL 回调类
     */
    private class GrsUrlCallback(
        private val context: Context,
        private val isOversea: Boolean
    ) : IQueryUrlCallBack {
        override fun onCallBackFail(errorCode: Int) {
            SDKLog.e("FReporter", "getGrsUrl fail:$errorCode")
            // A failed lookup still initializes, using the fixed UrlConfig.haUrl.
            initHiAnalytics(context, UrlConfig.haUrl, isOversea)
        }

        override fun onCallBackSuccess(result: String) {
            SDKLog.d(
                "FReporter",
                "getGrsUrl onCallBackSuccess:$result"
            )
            // An empty GRS result falls back to UrlConfig.haUrl, the same as a failure.
            if (!TextUtils.isEmpty(result)) {
                initHiAnalytics(context, result, isOversea)
            } else {
                initHiAnalytics(context, UrlConfig.haUrl, isOversea)
            }
        }
    }
}
