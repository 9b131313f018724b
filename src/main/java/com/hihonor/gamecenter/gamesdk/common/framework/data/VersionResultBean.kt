package com.hihonor.gamecenter.gamesdk.common.framework.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The check-update result (JSON text) answered to server_check_update.
 */
@Parcelize
data class VersionResultBean(val resultMessage: String) : Parcelable
