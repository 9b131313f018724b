package com.hihonor.gamecenter.gamesdk.common.framework.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Answer to server_run_background_invisible: the isFinishAll flag that was applied.
 */
@Parcelize
data class RunInvisibleResultBean(val isFinishAll: Boolean) : Parcelable
