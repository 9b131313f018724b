/*
 * Serializable data holding appId, cpId and the calling package name, with Gson keys matching the
 * property names.
 */
package com.hihonor.gamecenter.cloudgame.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class IAPHeader(
    @Expose
    @SerializedName("appId")
    val appId: String,
    @Expose
    @SerializedName("cpId")
    val cpId: String,
    /**
     * 调用IAP的包名
     */
    @Expose
    @SerializedName("packageName")
    val packageName: String,
) : Serializable
