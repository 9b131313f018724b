/*
 * Gson request body carrying only appId, serialized under the same JSON key.
 */
package com.hihonor.gamecenter.gamesdk.common.framework.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PNAuthRequestBean (
    @SerializedName("appId")
    @Expose
    val appId: String = ""
)
