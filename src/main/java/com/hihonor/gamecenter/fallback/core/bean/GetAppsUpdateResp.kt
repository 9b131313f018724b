package com.hihonor.gamecenter.fallback.core.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Update check answer: a non-empty data.apkUrl means a newer version.
 */
data class GetAppsUpdateResp(
    @Expose
    @SerializedName("data")
    var data: AppInfoBtoBean? = null
) : BaseRespBean()
