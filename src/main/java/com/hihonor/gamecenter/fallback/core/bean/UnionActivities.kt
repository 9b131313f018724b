package com.hihonor.gamecenter.fallback.core.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One activity of the activity section, with its show limits.
 */
data class UnionActivities(
    @Expose @SerializedName("id") var id: String? = null,
    @Expose @SerializedName("shieldLogic") var shieldLogic: Int = 0,
    @Expose @SerializedName("contentType") var contentType: Int = 0,
    @Expose @SerializedName("customButton") var customButton: Int = 0,
    @Expose @SerializedName("endTime") var endTime: Long? = 0L,
    @Expose @SerializedName("totalLimit") var totalLimit: Int = 0,
    @Expose @SerializedName("dailyLimit") var dailyLimit: Int = 0,
    @Expose @SerializedName("title") var title: String? = null,
    @Expose @SerializedName("content") var content: String? = null,
    @Expose @SerializedName("imageURL") var imageURL: String? = null,
    @Expose @SerializedName("linkURL") var linkURL: String? = null,
    @Expose @SerializedName("buttonText") var buttonText: String? = null
)
