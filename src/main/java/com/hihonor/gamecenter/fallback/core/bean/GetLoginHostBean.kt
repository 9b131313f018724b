/*
 * Describes the JSON response of a login call for Gson. The outer bean extends BaseRespBean and
 * carries a nullable data object, which nests the union token and real-name details. Every
 * property is nullable with a default, so Kotlin generates a no-arg constructor. Keys missing from
 * the JSON keep those defaults, while an explicit JSON null still gives null.
 */
package com.hihonor.gamecenter.fallback.core.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GetLoginHostBean(

        @Expose
        @SerializedName("data")
        var data : GetLoginHostInfo? = null

) : BaseRespBean(){

    /**
     * Holds the account and session fields. displayName and headPictureURL default to empty
     * strings rather than null, and firstLogin and realNameAuthMode default to false and 0.
     */
    data class GetLoginHostInfo(

        @Expose
        @SerializedName("appId")
        var appId : String? = null,

        @Expose
        @SerializedName("country")
        var country : String? = null,

        @Expose
        @SerializedName("userAccount")
        var userAccount : String? = null,

        @Expose
        @SerializedName("displayName")
        var displayName : String? = "",

        @Expose
        @SerializedName("headPictureURL")
        var headPictureURL : String? = "",

        @Expose
        @SerializedName("unionToken")
        var unionToken : GetUnionToken? = null,

        @Expose
        @SerializedName("realInfo")
        var realInfo : GetRelInfo? = null,

        @Expose
        @SerializedName("firstLogin")
        var firstLogin : Boolean? = false,

        @Expose
        @SerializedName("realNameAuthMode")
        var realNameAuthMode : Int? = 0,

        @Expose
        @SerializedName("loginTraceId")
        var loginTraceId : String? = null,

        @Expose
        @SerializedName("loginSessionToken")
        var loginSessionToken : String? = null

    )

    /**
     * Holds the token details nested under unionToken; expireTimeout is a Long that stays 0 when
     * its key is absent.
     */
    data class GetUnionToken(

        @Expose
        @SerializedName("openId")
        var openId : String? = null,

        @Expose
        @SerializedName("token")
        var token : String? = null,

        @Expose
        @SerializedName("unionId")
        var unionId : String? = null,

        @Expose
        @SerializedName("expireTimeout")
        var expireTimeout : Long? = 0L

    )

    data class GetRelInfo(

        @Expose
        @SerializedName("hasRealName")
        var hasRealName : Boolean? = false,

        @Expose
        @SerializedName("isAdult")
        var isAdult : Boolean? = false

    )

}
