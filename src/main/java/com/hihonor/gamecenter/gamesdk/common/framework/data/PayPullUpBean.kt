package com.hihonor.gamecenter.gamesdk.common.framework.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Body of server_notice_pay_pull_up: a payment was pulled up, with the order intent as JSON.
 */
@Parcelize
data class PayPullUpBean(
    val errorCode: String,
    val from: String,
    val productOrderIntentReq: String?,
    val productOrderIntentWithPriceReq: String?,
) : Parcelable
