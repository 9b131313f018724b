/*
 * Parcelable body carrying one string, e.g. PreferenceHandler's acknowledgement text.
 */
package com.hihonor.gamecenter.gamesdk.common.framework.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MessageStringBean(
    val message: String,
) : Parcelable
