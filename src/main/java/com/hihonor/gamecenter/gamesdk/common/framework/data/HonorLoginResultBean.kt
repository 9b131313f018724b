package com.hihonor.gamecenter.gamesdk.common.framework.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The account sign-in result the client sends back for client_login_honor_account / client_open_honor_account.
 */
@Parcelize
data class HonorLoginResultBean(
    val openId: String,
    val authorizationCode: String,
    val loginType: String
) : Parcelable
