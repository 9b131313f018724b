package com.hihonor.gamecenter.fallback.core.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.hihonor.gamecenter.fallback.core.bean.beanBase.BaseReqs

/**
 * Udid获取服务请求
 */
data class UdidReq(
    @Expose
    @SerializedName("uuid")
    var uuid: String = "",
    @Expose
    @SerializedName("udid")
    var udid: String = "",
    @Expose
    @SerializedName("country")
    var country: String = "",
    @Expose
    @SerializedName("packageName")
    var packageName: String = ""
) : BaseReqs()
