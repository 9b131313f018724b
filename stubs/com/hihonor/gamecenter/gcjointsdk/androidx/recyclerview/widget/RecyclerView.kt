// Stand-in for the SDK's shaded androidx RecyclerView: the coupon banner only needs a horizontally
// scrolling container; CouponBannerAdapter fills and pages it.
package com.hihonor.gamecenter.gcjointsdk.androidx.recyclerview.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView

open class RecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : HorizontalScrollView(context, attrs)
