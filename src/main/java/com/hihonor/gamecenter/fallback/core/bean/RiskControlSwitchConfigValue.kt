package com.hihonor.gamecenter.fallback.core.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * 开关策略的具体配置
 */
data class RiskControlSwitchConfigValue(
    @Expose
    @SerializedName("flag")
    var flag: String? = null,
    @Expose
    @SerializedName("traceId")
    var traceId: String? = null,
)
