/*
 * Request for login-time configuration: package name, game version code, real-name auth mode,
 * scene code and a tracking string, added to the fields of BaseReqs.
 */
package com.hihonor.gamecenter.fallback.core.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.hihonor.gamecenter.fallback.core.bean.beanBase.BaseReqs

/**
 * Every parameter has a default, with numbers at 0 and strings empty, so Kotlin also emits a
 * no-argument constructor.
 */
data class ConfigLoginReq(
    @Expose
    @SerializedName(value = "amsPackageName")
    var amsPackageName: String = "",
    /**
     * 游戏版本号
     */
    @Expose
    @SerializedName(value = "appVersionCode")
    var appVersionCode: Int = 0,
    @Expose
    @SerializedName("realNameAuthMode")
    var realNameAuthMode: Int = 0,
    /**
     * 场景码
     */
    @Expose
    @SerializedName("scene")
    var scene: Int = 0,
    @Expose
    @SerializedName("trackingStr")
    var trackingStr: String = ""
) : BaseReqs()
