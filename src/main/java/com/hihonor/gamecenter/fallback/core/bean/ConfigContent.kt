/*
 * Holds two tip texts and two image URLs, read from JSON by Gson.
 */
package com.hihonor.gamecenter.fallback.core.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The tip strings default to empty and the image URLs to null when their keys are absent.
 */
data class ConfigContent(
    @Expose
    @SerializedName("cancelLoginTips")
    var cancelLoginTips: String = "",
    @Expose
    @SerializedName("cancelRealauthTips")
    var cancelRealauthTips: String = "",
    @Expose
    @SerializedName("imageUrl")
    var imageUrl: String ? = null,
    @Expose
    @SerializedName("horizonImageURL")
    var horizonImageURL: String ? = null
)
