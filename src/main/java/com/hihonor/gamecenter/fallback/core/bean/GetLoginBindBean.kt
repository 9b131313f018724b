/*
 * Response payload holding one integer bindMode, which defaults to zero, alongside BaseRespBean's
 * fields.
 */
package com.hihonor.gamecenter.fallback.core.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GetLoginBindBean(
    @Expose
    @SerializedName("bindMode")
    var bindMode: Int = 0,
) : BaseRespBean()
