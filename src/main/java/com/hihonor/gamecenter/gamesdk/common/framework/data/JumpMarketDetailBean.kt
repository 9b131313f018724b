package com.hihonor.gamecenter.gamesdk.common.framework.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Body of client_app_market_detail_jump: where to open the package's detail page (app market,
 * or a browser at url).
 */
@Parcelize
data class JumpMarketDetailBean(
    val jumpResource: String,
    val packageName: String,
    val isOpenBrowser: Boolean = false,
    val url: String? = null
) : Parcelable
