/*
 * Response wrapper that nests a GetLoginBindBean under the "data" key and keeps it nullable.
 */
package com.hihonor.gamecenter.fallback.core.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GetLoginBindDataBean(
    @Expose
    @SerializedName("data")
    var data: GetLoginBindBean? = null,
) : BaseRespBean()
