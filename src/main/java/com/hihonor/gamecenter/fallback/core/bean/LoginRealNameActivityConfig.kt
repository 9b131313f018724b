/*
 * Gson-mapped pairing of an activity's content with its scene code.
 */
package com.hihonor.gamecenter.fallback.core.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Both properties default to null, so missing JSON keys stay null.
 */
data class LoginRealNameActivityConfig(
    @Expose
    @SerializedName("configContent")
    var configContent: ConfigContent? = null,//活动Model
    @Expose
    @SerializedName("activityCode")
    var activityCode: String? = null //活动场景码
)
