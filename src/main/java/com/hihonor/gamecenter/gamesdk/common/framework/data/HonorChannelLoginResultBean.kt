package com.hihonor.gamecenter.gamesdk.common.framework.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * 渠道登录成功后返回的数据
 *
 * @property openId 用户在应用内的ID
 * @property unionId 用户在开发者账号下的ID
 * @property token 票据
 * @property authCode 授权码
 * @property message 返回的其他消息
 */
class HonorChannelLoginResultBean(
    @Expose
    @SerializedName("openId")
    var openId: String = "",

    @Expose
    @SerializedName("unionId")
    var unionId: String = "",

    @Expose
    @SerializedName("token")
    var token: String = "",

    @Expose
    @SerializedName("authCode")
    var authCode: String = "",

    @Expose
    @SerializedName("message")
    var message: String = ""

)
