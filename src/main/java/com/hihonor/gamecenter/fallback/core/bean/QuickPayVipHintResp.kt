/*
 * Gson shape of the VIP hint after a payment: data lists the coupon activities, or is null when
 * none are sent.
 */
package com.hihonor.gamecenter.fallback.core.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * VIP hint after a payment: the coupon activities to show.
 */
data class QuickPayVipHintResp(
    @Expose
    @SerializedName("data")
    var data: ArrayList<ActivityInfo>? = null
) : BaseRespBean() {
    /**
     * Each entry pairs a coupon ID with a task code, and either may be null.
     */
    data class ActivityInfo(
        @Expose
        @SerializedName("couponId")
        var couponId: String? = null,
        @Expose
        @SerializedName("taskCode")
        var taskCode: String? = null
    )
}
