/*
 * Caches the parts of a login config response and hands each one to callers through
 * ConfigCallback2 listeners. The apply methods copy a chosen subset of a ConfigLoginResp into
 * fields. The partial and full applies then run applyStoredSysConfig, which walks the system
 * config's name/value entries. Those entries fill some fields here and push the rest into the
 * shared Session, then load exit materials. The fetch methods answer at once from whatever the
 * latest apply left: onSuccess with the cached value, onError with the response's own code when it
 * reports failure, or 107008 when nothing is cached.
 */
package com.hihonor.gamecenter.fallback.core.config

import android.os.SystemClock

import com.hihonor.gamecenter.fallback.core.bean.ConfigLoginResp
import com.hihonor.gamecenter.fallback.core.bean.GetActivitiesConfigResp
import com.hihonor.gamecenter.fallback.core.bean.GetAnnouncementConfigResp
import com.hihonor.gamecenter.fallback.core.bean.GetAppsUpdateResp
import com.hihonor.gamecenter.fallback.core.bean.GetLoginBindDataBean
import com.hihonor.gamecenter.fallback.core.bean.GetLoginHostBean
import com.hihonor.gamecenter.fallback.core.bean.GetRemainSeBean
import com.hihonor.gamecenter.fallback.core.bean.LoginRealNameActivityConfig
import com.hihonor.gamecenter.fallback.core.bean.QuerySignByUdidResp
import com.hihonor.gamecenter.fallback.core.bean.QuerySignByUidResp
import com.hihonor.gamecenter.fallback.core.bean.RiskControlSwitchConfigValue
import com.hihonor.gamecenter.fallback.core.bean.SysConfigResp
import com.hihonor.gamecenter.fallback.core.bean.UnionPluginSysConfigValue
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.fallback.core.utils.JsonUtil2
import com.hihonor.gamecenter.gamesdk.common.framework.utils.JsonUtil
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

import org.json.JSONObject

class ConfigProvider(
    private val session: Session,
) {

    /**
     * Each cached response stays null until an apply method sets it, and its fetch method reports
     * 107008 while it is null.
     */
    private var activityConfig: GetActivitiesConfigResp? = null
    private var announcementConfig: GetAnnouncementConfigResp? = null
    private var antiAddictionData: GetRemainSeBean? = null
    private var appUpdate: GetAppsUpdateResp? = null
    private var loginHost: GetLoginHostBean? = null
    private var touristAmsCheck: QuerySignByUdidResp? = null
    private var userAmsCheck: QuerySignByUidResp? = null
    private var sysConfig: SysConfigResp? = null
    /**
     * Filled only from the sdk_h5_activity_config system entry, and only when that entry's downUrl
     * is non-empty; no apply method copies it directly.
     */
    private var h5ActivityConfig: UnionPluginSysConfigValue? = null
    /**
     * Filled only by parsing the realauth_popups_config system entry; a failed parse keeps the
     * previous value.
     */
    private var realNameConfig: LoginRealNameActivityConfig? = null
    private var bindData: GetLoginBindDataBean? = null
    /**
     * Starts at 600 and keeps that unless a heartbeat_frequency entry parses as an Int.
     */
    private var heartbeatFrequency: Int = 10 * 60
    /**
     * Raw JSON text from exit_config_v2; while it is empty applyExitConfig does nothing, and
     * nothing here clears it once set, so a later apply without the entry reloads the same
     * materials.
     */
    private var exitConfig: String = ""
    /**
     * -1 means no debug code is set; it changes only when a debug_error_code entry is non-empty,
     * not "0", and parses as an Int.
     */
    private var debugErrorCode: Int = -1

    private val tag: String = "ConfigProvider"

    /**
     * Sets only four parts, leaves the rest at their previous values, and does not record
     * remainSecondsFetchedAt.
     */
    fun applyPartialConfig(t: ConfigLoginResp) {
        announcementConfig = t.announcement
        appUpdate = t.appUpdate
        touristAmsCheck = t.touristAmsCheck
        sysConfig = t.sysConfig
        // Runs with the sysConfig just assigned; if t.sysConfig is null or not successful, no
        // system entries are applied and earlier session settings stay in place.
        applyStoredSysConfig()
    }

    /**
     * Records remainSecondsFetchedAt before applying the system config, so the time left does not
     * include that work.
     */
    fun applyFullConfig(t: ConfigLoginResp) {
        activityConfig = t.activity
        announcementConfig = t.announcement
        antiAddictionData = t.antiAddictionData
        appUpdate = t.appUpdate
        loginHost = t.loginData
        touristAmsCheck = t.touristAmsCheck
        userAmsCheck = t.userAmsCheck
        sysConfig = t.sysConfig
        bindData = t.bindData
        // Uptime milliseconds stop during deep sleep, so any elapsed-time check against this stamp
        // must also use SystemClock.uptimeMillis.
        session.remainSecondsFetchedAt = SystemClock.uptimeMillis()
        applyStoredSysConfig()
    }

    /**
     * Sets the five parts applyPartialConfig leaves out and stamps the fetch time, but never
     * touches the system config; applied together, the two cover the nine fields applyFullConfig
     * sets.
     */
    fun applyTouristConfig(t: ConfigLoginResp) {
        activityConfig = t.activity
        antiAddictionData = t.antiAddictionData
        loginHost = t.loginData
        userAmsCheck = t.userAmsCheck
        bindData = t.bindData
        session.remainSecondsFetchedAt = SystemClock.uptimeMillis()
    }


    /**
     * Answers synchronously: onSuccess when the cached response reports success, onError with its
     * own code and message when it does not, and 107008 when nothing is cached.
     */
    fun fetchAppUpdate(configListener: ConfigCallback2<in GetAppsUpdateResp>) {
        appUpdate?.let {
            if (it.isSuccess) {
                configListener.onSuccess(it)
            } else {
                configListener.onError(it.errorCode, it.errorMessage)
            }
        } ?: configListener.onError(107008, "config data is empty")
    }

    /**
     * Bind data has no success flag to check, so any cached value goes straight to onSuccess.
     */
    fun fetchBindData(configListener: ConfigCallback2<in GetLoginBindDataBean>) {
        bindData?.let {
            configListener.onSuccess(it)
        } ?: configListener.onError(107008, "config data is empty")
    }

    /**
     * Succeeds only after a system config carried an sdk_h5_activity_config entry with a non-empty
     * downUrl.
     */
    fun fetchH5ActivityConfig(configListener: ConfigCallback2<in UnionPluginSysConfigValue>) {
        h5ActivityConfig?.let {
            configListener.onSuccess(it)
        } ?: configListener.onError(107008, "config data is empty")
    }

    /**
     * Never takes the error path: it returns 600 until a heartbeat_frequency entry replaces it.
     */
    fun fetchHeartbeatFrequency(configListener: ConfigCallback2<Int>) {
        configListener.onSuccess(heartbeatFrequency)
    }

    /**
     * After clear() this reports 107008 until the next full or tourist apply sets the login host
     * again.
     */
    fun fetchLoginHost(configListener: ConfigCallback2<in GetLoginHostBean>) {
        loginHost?.let {
            if (it.isSuccess) {
                configListener.onSuccess(it)
            } else {
                configListener.onError(it.errorCode, it.errorMessage)
            }
        } ?: configListener.onError(107008, "config data is empty")
    }

    /**
     * Succeeds only once a realauth_popups_config entry has parsed; until then it reports 107008.
     */
    fun fetchRealNameConfig(configListener: ConfigCallback2<in LoginRealNameActivityConfig>) {
        realNameConfig?.let {
            configListener.onSuccess(it)
        } ?: configListener.onError(107008, "config data is empty")
    }

    /**
     * The error path carries -1 and an empty message, meaning no debug code is set rather than a
     * failed request.
     */
    fun fetchDebugErrorCode(configListener: ConfigCallback2<Int>) {
        if (debugErrorCode != -1) {
            configListener.onSuccess(debugErrorCode)
        } else {
            configListener.onError(debugErrorCode, "")
        }
    }

    /**
     * Set by the full and partial applies only.
     */
    fun fetchTouristAmsCheck(configListener: ConfigCallback2<in QuerySignByUdidResp>) {
        touristAmsCheck?.let {
            if (it.isSuccess) {
                configListener.onSuccess(it)
            } else {
                configListener.onError(it.errorCode, it.errorMessage)
            }
        } ?: configListener.onError(107008, "config data is empty")
    }

    /**
     * Set by the full and tourist applies only.
     */
    fun fetchUserAmsCheck(configListener: ConfigCallback2<in QuerySignByUidResp>) {
        userAmsCheck?.let {
            if (it.isSuccess) {
                configListener.onSuccess(it)
            } else {
                configListener.onError(it.errorCode, it.errorMessage)
            }
        } ?: configListener.onError(107008, "config data is empty")
    }

    /**
     * Set by the full and tourist applies only.
     */
    fun fetchActivityConfig(configListener: ConfigCallback2<in GetActivitiesConfigResp>) {
        activityConfig?.let {
            if (it.isSuccess) {
                configListener.onSuccess(it)
            } else {
                configListener.onError(it.errorCode, it.errorMessage)
            }
        } ?: configListener.onError(107008, "config data is empty")
    }

    /**
     * Set only by the full and tourist applies, the same calls that stamp remainSecondsFetchedAt.
     */
    fun fetchAntiAddictionData(configListener: ConfigCallback2<in GetRemainSeBean>) {
        antiAddictionData?.let {
            if (it.isSuccess) {
                configListener.onSuccess(it)
            } else {
                configListener.onError(it.errorCode, it.errorMessage)
            }
        } ?: configListener.onError(107008, "config data is empty")
    }

    /**
     * Set by the full and partial applies only.
     */
    fun fetchAnnouncementConfig(configListener: ConfigCallback2<in GetAnnouncementConfigResp>) {
        announcementConfig?.let {
            if (it.isSuccess) {
                configListener.onSuccess(it)
            } else {
                configListener.onError(it.errorCode, it.errorMessage)
            }
        } ?: configListener.onError(107008, "config data is empty")
    }

    /**
     * Walks the entries in order and ignores names it does not list. An empty value leaves the
     * matching field or session setting as it was. When a name repeats, the last usable entry
     * wins. Numeric, boolean and most JSON parses run inside runCatching, so a bad value is logged
     * and the loop goes on.
     */
    private fun applySysConfig(resp: SysConfigResp) {
        val values = resp.data
        if (!values.isNullOrEmpty()) {
            for (value in values) {
                when (value.name) {
                    "real_auth_helper_url" -> {
                        if (value.value.isNullOrEmpty()) {
                            SDKLog.i(tag, "real auth helper url is null")
                        } else {
                            // The fallback to an empty string never applies here, because the
                            // empty check above has already passed.
                            session.configs["real_auth_helper_url"] = value.value ?: ""
                        }
                    }
                    "debug_error_code" -> {
                        if (value.value.isNullOrEmpty()) {
                            SDKLog.i(tag, "sandbox config is null")
                        } else {
                            // Zero counts as unset: it is only logged, and debugErrorCode keeps
                            // whatever it held, so "0" cannot clear an earlier code.
                            if (value.value == "0") {
                                SDKLog.i(tag, "sandbox config value:0")
                            } else {
                                runCatching {
                                    // For example "12" sets 12, while "abc" throws
                                    // NumberFormatException, which is logged and leaves the old
                                    // value.
                                    debugErrorCode = value.value?.toInt() ?: -1
                                }.onFailure {
                                    SDKLog.e(tag, it.message)
                                }
                            }
                        }
                    }
                    "realauth_popups_config" -> {
                        if (value.value.isNullOrEmpty()) {
                            SDKLog.i(tag, "real auth config is null")
                        } else {
                            runCatching {
                                // A parse failure is logged and realNameConfig keeps its previous
                                // value.
                                realNameConfig = JsonUtil.jsonToBean(value.value,
                                    LoginRealNameActivityConfig::class.java)
                            }.onFailure {
                                SDKLog.e(tag, it.message)
                            }
                        }
                    }
                    "sdk_h5_activity_config" -> {
                        if (value.value.isNullOrEmpty()) {
                            SDKLog.i(tag, "sdk h5 config is null")
                        } else {
                            val unionPluginSysConfigValue: UnionPluginSysConfigValue? =
                                JsonUtil2.fromJson(value.value!!,
                                    UnionPluginSysConfigValue::class.java)
                            // A null parse result and an empty downUrl both land here, keeping the
                            // previous h5ActivityConfig.
                            if (unionPluginSysConfigValue?.downUrl.isNullOrEmpty()) {
                                SDKLog.i(tag, "sdk h5 downUrl is null")
                            } else {
                                h5ActivityConfig = unionPluginSysConfigValue
                            }
                        }
                    }
                    "heartbeat_frequency" -> {
                        if (value.value.isNullOrEmpty()) {
                            SDKLog.i(tag, "core heart frequency is null")
                        } else {
                            runCatching {
                                // For example "300" sets 300, while "5m" throws, is logged and
                                // keeps the old frequency.
                                heartbeatFrequency = value.value?.toInt() ?: (10 * 60)
                            }.onFailure {
                                SDKLog.e(tag, it.message)
                            }
                        }
                    }
                    "exit_config_v2" -> {
                        if (value.value.isNullOrEmpty()) {
                            SDKLog.i(tag, "core exit config is null")
                        } else {
                            // Only stored here; applyStoredSysConfig parses it through
                            // applyExitConfig right after this loop ends.
                            exitConfig = value.value.toString()
                        }
                    }
                    "exit_control_today_reminder" -> {
                        if (value.value.isNullOrEmpty()) {
                            SDKLog.i(tag, "game exit control is null")
                        } else {
                            runCatching {
                                // Kotlin's String.toBoolean is true only for "true" in any letter
                                // case, so other text such as "1" passes false.
                                session.exitManager
                                    .setTodayReminder(value.value?.toBoolean() ?: false)
                            }.onFailure {
                                SDKLog.e(tag, it.message)
                            }
                        }
                    }
                    "game_center_download_url" -> {
                        if (value.value.isNullOrEmpty()) {
                            SDKLog.i(tag, "game center url is null")
                        } else {
                            session.gameCenterDownloadUrl = value.value ?: ""
                        }
                    }
                    "misarel_sdk_switch" -> {
                        if (value.value.isNullOrEmpty()) {
                            SDKLog.i(tag, "misarel switch is null")
                        } else {
                            // Only the exact text "open" turns the switch on; any other non-empty
                            // value, such as "OPEN", turns it off.
                            session.misarelSdkSwitch = value.value == "open"
                            SDKLog.i(tag, "misarel switch is " + value.value)
                        }
                    }
                    "risk_control_switch" -> {
                        if (value.value.isNullOrEmpty()) {
                            SDKLog.i(tag, "risk misarel switch is null")
                        } else {
                            runCatching {
                                // A null parse result skips the flag and trace updates, but the
                                // current flag is still logged below.
                                val riskControlSwitchConfigValue = JsonUtil2.fromJson(value.value!!,
                                    RiskControlSwitchConfigValue::class.java)
                                riskControlSwitchConfigValue?.let {
                                    session.misarelHelper.setFlag(session.misarelHelper
                                        .parseFlag(it.flag))
                                    session.misarelHelper.setTraceId(it.traceId)
                                }
                                SDKLog.i(tag,
                                    "risk misarel switch is " + session.misarelHelper.getFlag()
                                            + " ;flag =" + riskControlSwitchConfigValue?.flag)
                            }.onFailure {
                                SDKLog.e(tag, "risk misarel switch config error:" + it.message)
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Does nothing unless a sysConfig is cached and reports success. Exit materials load after
     * applySysConfig, so they see an exit_config_v2 value from the same pass. Calling it again
     * replays every entry and reloads the materials.
     */
    fun applyStoredSysConfig() {
        sysConfig?.let {
            if (it.isSuccess) {
                applySysConfig(it)
                applyExitConfig()
            }
        }
    }

    /**
     * Drops the cached login answer once the login has been taken over by the session.
     */
    fun clear() {
        // Only the login host is dropped; every other cached part and session setting stays.
        loginHost = null
    }

    /**
     * Reads the materials field from the stored exit JSON. optString gives an empty string when
     * the key is missing, and that string is still passed to loadMaterials. Invalid JSON is caught
     * and logged.
     */
    fun applyExitConfig() {
        if (exitConfig.isNotEmpty()) {
            runCatching {
                val jsonObject = JSONObject(exitConfig)
                val materials = jsonObject.optString("materials")
                session.exitManager.loadMaterials(session, materials)
            }.onFailure {
                SDKLog.e(tag, "parse exitConfig failed:" + it.message)
            }
        }
    }
}
