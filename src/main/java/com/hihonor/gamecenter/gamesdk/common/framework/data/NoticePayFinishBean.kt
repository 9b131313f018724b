package com.hihonor.gamecenter.gamesdk.common.framework.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Body of server_notice_pay_finish: how a payment ended.
 */
@Parcelize
data class NoticePayFinishBean(
    val errorCode: String,
    val price: String,
    val payOrderNo: String?,
    val payMoney: String,
    val purchaseTime: String,
) : Parcelable
