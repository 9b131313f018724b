/*
 * Gson shape of the privacy sign check for a device without sign-in: two agreement flags and the
 * texts of any agreement or privacy update.
 */
package com.hihonor.gamecenter.fallback.core.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Privacy sign state of a device without sign-in (touristAmsCheck section).
 */
data class QuerySignByUdidResp(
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
        @SerializedName("hasUUIDAgreed")
        var hasUUIDAgreed: Boolean = false,
        @Expose
        @SerializedName("hasUUIDAgreedLatest")
        var hasUUIDAgreedLatest: Boolean = false,
        @Expose
        @SerializedName("agreementUpdateContent")
        var agreementUpdateContent: String? = null,
        @Expose
        @SerializedName("privacyUpdateContent")
        var privacyUpdateContent: String? = null
    )
}
