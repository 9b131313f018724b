/*
 * Gson-mapped response holding openId, authCode and loginType strings under matching JSON keys.
 */
package com.hihonor.gamecenter.gamesdk.common.framework.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so Kotlin emits a no-argument constructor and keys missing from
 * the JSON keep an empty string.
 */
class PNAuthResponseBean (
    @SerializedName("openId")
    @Expose
    val openId: String = "",

    @SerializedName("authCode")
    @Expose
    val authCode: String = "",

    @SerializedName("loginType")
    @Expose
    val loginType: String = ""
)
