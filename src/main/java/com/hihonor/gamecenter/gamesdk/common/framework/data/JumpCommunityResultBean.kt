/*
 * Parcelable result holding one integer error code, which is 0 when not given.
 */
package com.hihonor.gamecenter.gamesdk.common.framework.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class JumpCommunityResultBean(
    val errorCode: Int = 0,
) : Parcelable
