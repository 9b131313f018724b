/*
 * Holds extended settings and login details that Gson reads from JSON. Each field's
 * @SerializedName gives its JSON key, and @Expose lets a Gson set to filter by that annotation
 * include the field. Every field has a default, so a key missing from the JSON leaves that default
 * in place.
 */
package com.hihonor.gamecenter.gamesdk.common.framework.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * riskMisarelSdkSwitch starts as null rather than false, so "not sent" can be told apart from
 * "off", and misarelReInitCount starts at 1000.
 */
data class ExtendedJsonDataBean(
    @SerializedName("hbmode")
    @Expose
    var hbmode: Int = NORMAL_HEARTBEAT,
    @SerializedName("rnmode")
    @Expose
    var rnmode: Int = NORMAL_HEARTBEAT,
    @SerializedName("helpUrl")
    @Expose
    var helpUrl: String = "",//游戏中心帮助地址
    @SerializedName("gameCenterDownloadUrl")
    @Expose
    var gameCenterDownloadUrl: String = "",//游戏中心下载地址
    @SerializedName("bindMode")
    @Expose
    var bindMode: Int = 0,
    @SerializedName("loginTraceId")
    @Expose
    var loginTraceId: String = "",
    @SerializedName("loginSessionToken")
    @Expose
    var loginSessionToken: String = "",
    @SerializedName("openid")
    @Expose
    var openId: String = "",//openId
    @SerializedName("unionId")
    @Expose
    var unionId: String = "",//unionId
    @SerializedName("displayName")
    @Expose
    var displayName: String = "",//display name
    @SerializedName("headPictureURL")
    @Expose
    var headPictureURL: String = "",//headPictureURL
    @SerializedName("riskMisarelSdkSwitch")
    @Expose
    var riskMisarelSdkSwitch: Boolean? = null,//盾部件开关
    @SerializedName("riskMisarelTraceId")
    @Expose
    var riskMisarelTraceId: String? = "",//盾部件的traceId
    @SerializedName("misarelReInitCount")
    @Expose
    var misarelReInitCount: Int = 1000,//盾部件重试初始化次数
) {
    companion object {
        /**
         * hbmode and rnmode both default to this value, 0.
         */
        const val NORMAL_HEARTBEAT = 0
        const val GAME_CONTROL_HEARTBEAT = 1
    }
}
