/*
 * Request payload carrying appId and trackingStr; both are non-null and start empty, so unset
 * fields serialize as empty strings.
 */
package com.hihonor.gamecenter.fallback.core.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.hihonor.gamecenter.fallback.core.bean.beanBase.BaseReqs

data class GetLoginOutReq(

    @Expose
    @SerializedName("appId")
    var appId : String = "",

    @Expose
    @SerializedName("trackingStr")
    var trackingStr : String = "",

    ): BaseReqs() {

}
