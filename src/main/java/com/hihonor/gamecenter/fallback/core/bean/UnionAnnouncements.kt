package com.hihonor.gamecenter.fallback.core.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One announcement of the announcement section.
 */
data class UnionAnnouncements(
    @Expose @SerializedName("id") var id: Long? = null,
    @Expose @SerializedName("shieldLogic") var shieldLogic: Int = 0,
    @Expose @SerializedName("contentType") var contentType: Int = 0,
    @Expose @SerializedName("isCheck") var isCheck: Boolean = false,
    @Expose @SerializedName("endTime") var endTime: Long = 0L,
    @Expose @SerializedName("subTitle") var subTitle: String? = null,
    @Expose @SerializedName("linkURL") var linkURL: String? = null,
    @Expose @SerializedName("jumpType") var jumpType: Int = 0,
    @Expose @SerializedName("imageURL") var imageURL: String? = null,
    @Expose @SerializedName("horizonImageURL") var horizonImageURL: String? = null,
    @Expose @SerializedName("content") var content: String? = null
)
