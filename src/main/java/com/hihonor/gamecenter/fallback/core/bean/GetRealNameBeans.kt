/*
 * Gson shape of the real-name answer: data holds the checked flags and an optional activity reward
 * result.
 */
package com.hihonor.gamecenter.fallback.core.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Real-name authorization answer: the checked flags and an optional activity reward.
 */
data class GetRealNameBeans(
    @Expose
    @SerializedName("data")
    var data: GetRelInfo? = null
) : BaseRespBean() {
    /**
     * Both flags default to false when absent, but an explicit JSON null leaves them null, so
     * callers must handle null too.
     */
    data class GetRelInfo(
        @Expose
        @SerializedName("hasRealName")
        var hasRealName: Boolean? = false,
        @Expose
        @SerializedName("isAdult")
        var isAdult: Boolean? = false,
        @Expose
        @SerializedName("realActivityRet")
        var realActivityRet: RealActivityRet? = null
    )

    /**
     * grantPrizeResult reads 0 when absent; tips holds the text shown with the reward, or null.
     */
    data class RealActivityRet(
        @Expose
        @SerializedName("grantPrizeResult")
        var grantPrizeResult: Int = 0,
        @Expose
        @SerializedName("tips")
        var tips: String? = null
    )
}
