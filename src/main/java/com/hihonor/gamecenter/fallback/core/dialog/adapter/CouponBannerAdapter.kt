/*
 * Fills the banner's pages with centred text views of each coupon's id, white in dark mode and
 * black otherwise.
 */
package com.hihonor.gamecenter.fallback.core.dialog.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.hihonor.gamecenter.fallback.core.bean.QuickPayVipHintResp.ActivityInfo

/** Banner of coupon activities: one page per coupon, light or dark. */
class CouponBannerAdapter : BannerAdapter<ActivityInfo>() {
    private var darkMode = false

    /**
     * Only read when pages are built, so it takes effect on the next data assignment or attachTo.
     */
    fun setDarkMode(dark: Boolean) {
        darkMode = dark
    }

    override fun createPage(parent: LinearLayout, item: ActivityInfo): View = TextView(parent.context).apply {
        gravity = Gravity.CENTER
        textSize = 18f
        setTextColor(if (darkMode) Color.WHITE else Color.BLACK)
        text = item.couponId ?: ""
    }
}
