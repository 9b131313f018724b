/*
 * Gson shape of the sysConfig section: a list of name and value string pairs.
 */
package com.hihonor.gamecenter.fallback.core.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * sysConfig section: name/value pairs.
 */
data class SysConfigResp(
    @Expose
    @SerializedName("data")
    var data: ArrayList<SysConfigValue>? = null
) : BaseRespBean() {
    /**
     * Name and value may each be null, so a lookup by name must allow a missing value.
     */
    data class SysConfigValue(
        @Expose
        @SerializedName("name")
        var name: String? = null,
        @Expose
        @SerializedName("value")
        var value: String? = null
    )
}
