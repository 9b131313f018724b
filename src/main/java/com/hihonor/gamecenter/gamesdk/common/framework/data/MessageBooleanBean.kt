/*
 * Parcelable body carrying a single boolean as its message.
 */
package com.hihonor.gamecenter.gamesdk.common.framework.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MessageBooleanBean(
    val message: Boolean,
) : Parcelable
