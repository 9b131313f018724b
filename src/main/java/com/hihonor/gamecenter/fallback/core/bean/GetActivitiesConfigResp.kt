package com.hihonor.gamecenter.fallback.core.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * activity section of the aggregate answers.
 */
data class GetActivitiesConfigResp(
    @Expose
    @SerializedName("data")
    var data: ActivitiesConfig? = null
) : BaseRespBean()
