/*
 * Gathers the login-time configuration answer into nine nested Gson-mapped sections: activity,
 * announcement, anti-addiction data, app update, login data, tourist and user AMS checks, system
 * config and bind data.
 */
package com.hihonor.gamecenter.fallback.core.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every section is nullable and defaults to null, so callers must check each one; data-class
 * equality compares only these nine sections, not inherited BaseRespBean fields.
 */
data class ConfigLoginResp(
    @Expose
    @SerializedName(value = "activity")
    var activity: GetActivitiesConfigResp? = null,
    @Expose
    @SerializedName(value = "announcement")
    var announcement: GetAnnouncementConfigResp? = null,
    @Expose
    @SerializedName("antiAddictionData")
    var antiAddictionData: GetRemainSeBean? = null,
    @Expose
    @SerializedName(value = "appUpdate")
    var appUpdate: GetAppsUpdateResp? = null,
    @Expose
    @SerializedName(value = "loginData")
    var loginData: GetLoginHostBean? = null,
    @Expose
    @SerializedName("touristAmsCheck")
    var touristAmsCheck: QuerySignByUdidResp? = null,
    @Expose
    @SerializedName("userAmsCheck")
    var userAmsCheck: QuerySignByUidResp? = null,
    @Expose
    @SerializedName(value = "sysConfig")
    var sysConfig: SysConfigResp? = null,
    @Expose
    @SerializedName(value = "bindData")
    var bindData: GetLoginBindDataBean? = null
) : BaseRespBean()
