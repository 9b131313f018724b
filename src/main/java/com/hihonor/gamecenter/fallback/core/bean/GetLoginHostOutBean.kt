/*
 * Response bean whose data object holds only the isLogin flag, which stays false when that key is
 * missing.
 */
package com.hihonor.gamecenter.fallback.core.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GetLoginHostOutBean (

        var data : GetLoginHostOutInfo? = null

) : BaseRespBean(){

    data class GetLoginHostOutInfo(
            @Expose
            @SerializedName("isLogin")
            var isLogin : Boolean? = false
    )

}
