package com.hihonor.gamecenter.gamesdk.common.framework.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Body of server_run_background_invisible.
 */
@Parcelize
data class RunInvisibleBean(val isFinishAll: Boolean) : Parcelable
