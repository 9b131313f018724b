/*
 * Holds one gift goods item that Gson maps through its serialized names; giftReceived defaults to
 * false only when built through the Kotlin constructor.
 */
package com.hihonor.gamecenter.fallback.core.bean.floating

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GiftGoodsBean(
    @Expose
    @SerializedName("merchIconUrl") //商品图片
    var merchIconUrl: String?,
    @Expose
    @SerializedName("merchName") //商品名称
    var merchName: String?,
    @Expose
    @SerializedName("giftReceived") //是否领取
    var giftReceived: Boolean = false
)
