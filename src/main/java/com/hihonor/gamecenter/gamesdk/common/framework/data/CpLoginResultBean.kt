/*
 * Holds a login result's openId and unionId, mapped by Gson to same-named keys, with empty strings
 * as defaults.
 */
package com.hihonor.gamecenter.gamesdk.common.framework.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CpLoginResultBean(
    @Expose
    @SerializedName("openId")
    var openId :String = "",
    @Expose
    @SerializedName("unionId")
    var unionId :String = ""
)
