package com.hihonor.gamecenter.fallback.core.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.hihonor.gamecenter.fallback.core.bean.beanBase.BaseReqs

/**
 * Real-name authorization request.
 */
data class GetRealNameReq(
    @Expose
    @SerializedName("realName")
    var realName: String = "",
    @Expose
    @SerializedName("idNumber")
    var idNumber: String = ""
) : BaseReqs()
