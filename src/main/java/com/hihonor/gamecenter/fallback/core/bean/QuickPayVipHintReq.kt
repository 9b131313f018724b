package com.hihonor.gamecenter.fallback.core.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.hihonor.gamecenter.fallback.core.bean.beanBase.BaseReqs

/**
 * Pay callback request of the VIP hint: the order that was paid.
 */
data class QuickPayVipHintReq(
    @Expose
    @SerializedName("orderNo")
    var orderNo: String = ""
) : BaseReqs()
