/*
 * Gson shape of the privacy sign check for a signed-in user: two agreement flags and the texts of
 * any agreement or privacy update.
 */
package com.hihonor.gamecenter.fallback.core.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Privacy sign state of a signed-in user (userAmsCheck section).
 */
data class QuerySignByUidResp(
    @Expose
    @SerializedName("data")
    var data: SignData? = null
) : BaseRespBean() {
    /**
     * Both flags read false when absent, and the update texts stay null unless the answer sends
     * them.
     */
    data class SignData(
        @Expose
        @SerializedName("hasUIDAgreed")
        var hasUIDAgreed: Boolean = false,
        @Expose
        @SerializedName("hasUIDAgreedLatest")
        var hasUIDAgreedLatest: Boolean = false,
        @Expose
        @SerializedName("agreementUpdateContent")
        var agreementUpdateContent: String? = null,
        @Expose
        @SerializedName("privacyUpdateContent")
        var privacyUpdateContent: String? = null
    )
}
