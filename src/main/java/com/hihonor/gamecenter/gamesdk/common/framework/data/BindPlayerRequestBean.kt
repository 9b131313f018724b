/*
 * Holds a player-bind request whose fields Gson maps to their SerializedName keys, with 0 or null
 * used when a value is not given.
 */
package com.hihonor.gamecenter.gamesdk.common.framework.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BindPlayerRequestBean(
    @Expose
    @SerializedName("loginType")
    val loginType :Int = 0,
    @Expose
    @SerializedName("thirdPlayerId")
    val thirdPlayerId: String? = null,
    @Expose
    @SerializedName("loginTraceId")
    val loginTraceId: String? = null
)
