/*
 * Login request body carrying package name, app ID, OAuth code, real-name mode, scene and tracking
 * string, each serialized by Gson under its Kotlin name.
 */
package com.hihonor.gamecenter.fallback.core.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.hihonor.gamecenter.fallback.core.bean.beanBase.BaseReqs

/**
 * Mutable properties with empty or zero defaults let callers build an instance empty and fill
 * fields later.
 */
data class LoginDataReq(
    @Expose
    @SerializedName("amsPackageName")
    var amsPackageName: String = "",
    @Expose
    @SerializedName("appId")
    var appId: String = "",//	应用ID
    @Expose
    @SerializedName("oauthCode")
    var oauthCode: String = "",//oauth授权码
    @Expose
    @SerializedName("realNameAuthMode")
    var realNameAuthMode: Int = 0, // 实名认证模式
    @Expose
    @SerializedName("scene")
    var scene: Int = 0,
    @Expose
    @SerializedName("trackingStr")
    var trackingStr: String = "",//分析工具追踪参数
) : BaseReqs()
