/*
 * Holds a timestamp and trace ID that Gson maps to the x-ra-timestamp and x-ra-traceid keys.
 */
package com.hihonor.gamecenter.fallback.core.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Fields are nullable, so Gson can set null despite the empty-string defaults.
 */
data class SignHeaderBean(
    @SerializedName("x-ra-timestamp")
    var timestamp: String? = "",
    @SerializedName("x-ra-traceid")
    var traceId: String? = ""
) : Serializable
