/*
 * Gson-mapped response that adds one optional id to the fields of BaseRespBean.
 */
package com.hihonor.gamecenter.fallback.core.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CommonDataBean(
    @Expose
    @SerializedName("id")
    var id: String? = null,
) : BaseRespBean()
