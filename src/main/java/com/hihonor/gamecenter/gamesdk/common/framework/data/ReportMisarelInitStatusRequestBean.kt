package com.hihonor.gamecenter.gamesdk.common.framework.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A null message or riskMisarelTraceId is left out of Gson output unless serializeNulls is set.
 */
data class ReportMisarelInitStatusRequestBean(
    @SerializedName("sdkInitStatus")
    @Expose
    var sdkInitStatus: Int = 0,

    @SerializedName("message")
    @Expose
    var message: String? = "",

    @SerializedName("riskMisarelTraceId")
    @Expose
    var riskMisarelTraceId: String? = "",
)
