package com.hihonor.gamecenter.fallback.core.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * announcement section of the aggregate answers.
 */
data class GetAnnouncementConfigResp(
    @Expose
    @SerializedName("data")
    var data: AnnouncementsConfig? = null
) : BaseRespBean()
