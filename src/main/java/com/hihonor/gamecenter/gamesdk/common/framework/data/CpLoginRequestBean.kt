/*
 * Holds a login request for Gson under the SerializedName keys. openId and unionId are var, so
 * they can be set after construction; the flag and traceId cannot.
 */
package com.hihonor.gamecenter.gamesdk.common.framework.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CpLoginRequestBean(
    @Expose
    @SerializedName("openId")
    var openId :String = "",
    @Expose
    @SerializedName("unionId")
    var unionId :String = "",
    //判断是用户点击还是账号初始化静默登录
    @Expose
    @SerializedName("isUserClickInit")
    val isUserClickInit :Boolean = false,
    @Expose
    @SerializedName("traceId")
    val traceId :String = ""
)
