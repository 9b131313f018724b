/*
 * Pairs a type label with a raw JSON string so both can travel together through a Parcel.
 */
package com.hihonor.gamecenter.gamesdk.common.framework.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class JsonStringBean(
    val type: String,
    val json: String,
) : Parcelable
