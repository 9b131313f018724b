package com.hihonor.gamecenter.fallback.core.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.hihonor.gamecenter.fallback.core.bean.beanBase.BaseReqs

/**
 * Remaining play time request, in the caller's language.
 */
data class RemainSeReq(
    @Expose
    @SerializedName("languageTag")
    var languageTag: String = ""
) : BaseReqs()
