package com.hihonor.gamecenter.fallback.core.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Remaining play time of a minor (playRemainSeconds, and the antiAddictionData section).
 */
data class GetRemainSeBean(
    @Expose
    @SerializedName("data")
    var data: RemainSeInfo? = null
) : BaseRespBean() {
    data class RemainSeInfo(
        @Expose
        @SerializedName("remainSeconds")
        var remainSeconds: Long? = 0L
    )
}
