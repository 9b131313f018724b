package com.hihonor.gamecenter.fallback.core.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.hihonor.gamecenter.fallback.core.bean.beanBase.BaseReqs

/**
 * 自升级请求实体
 */
data class SelfUpdateReq(
    @Expose
    @SerializedName("isPrePublishRequest")
    var isPrePublishRequest: Boolean = false,
    @Expose
    @SerializedName("marketId")
    var marketId: String = "",
    @Expose
    @SerializedName("packageName")
    var packageName: String = "",
    @Expose
    @SerializedName("versionCode")
    var versionCode: Int = 0
) : BaseReqs()
