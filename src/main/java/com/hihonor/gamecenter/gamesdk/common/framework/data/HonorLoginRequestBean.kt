package com.hihonor.gamecenter.gamesdk.common.framework.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * 登录请求的数据
 *
 * @property bindMode : Int 登录模式，默认 0
 * @property appId : String 当前启动游戏的ID
 * @property openId : String 用户在应用内的ID
 * @property unionId : String 用户在开发者账号下的ID
 * @property traceId : String 跟踪ID
 * @property phoneNumberRequired : Boolean 登录成功是否(强制)绑定手机号码 ,默认 false
 * @property isUserClickInit : Boolean 默认 false
 * @property sessionToken : String 会话令牌
 * @property headPictureURL : String 用户头像URL地址
 * @property displayName : String 用户昵称
 */
data class HonorLoginRequestBean(
    @Expose
    @SerializedName("bindMode")
    var bindMode: Int = 0,

    @Expose
    @SerializedName("appId")
    val appId: String = "",

    @Expose
    @SerializedName("openId")
    val openId: String = "",

    @Expose
    @SerializedName("unionId")
    val unionId: String = "",

    @Expose
    @SerializedName("traceId")
    val traceId: String = "",

    @Expose
    @SerializedName("phoneNumberRequired")
    val phoneNumberRequired: Boolean = false,

    @Expose
    @SerializedName("isUserClickInit")
    val isUserClickInit: Boolean = false,

    @Expose
    @SerializedName("sessionToken")
    val sessionToken: String = "",

    @Expose
    @SerializedName("headPictureURL")
    val headPictureURL: String = "",

    @Expose
    @SerializedName("displayName")
    val displayName: String = ""
)
