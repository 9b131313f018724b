package com.hihonor.gamecenter.gamesdk.common.framework.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Body of server_report_game_info: the player's role in the game.
 */
@Parcelize
data class UserGameInfoBean(
    val roleId: String? = null,
    val roleName: String? = null,
    val roleLevel: String? = null,
    val realmId: String? = null,
    val realmName: String? = null
) : Parcelable
