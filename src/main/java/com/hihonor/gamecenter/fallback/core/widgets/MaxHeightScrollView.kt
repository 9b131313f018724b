/*
 * Extends ScrollView with an optional height cap applied at measure time, a switch between centred
 * and start-aligned placement of its single child, and a listener told after each layout and
 * scroll whether content remains below the visible area.
 */
package com.hihonor.gamecenter.fallback.core.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ScrollView

/**
 * ScrollView whose height is capped at [maxHeight] when the cap is on; can centre short content
 * and tells its listener whether more content lies below (to show a fade).
 */
class MaxHeightScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ScrollView(context, attrs) {

    /**
     * Each method has an empty default, so listeners override only what they need; this view calls
     * only the Boolean one.
     */
    interface OnScrollListener {
        fun onScroll() {}
        fun onScroll(scrollY: Int) {}
        fun onScroll(show: Boolean) {}
    }

    private var maxHeight = 0
    private var limitHeight = false
    private var measureMaxHeight = false
    private var listener: OnScrollListener? = null

    fun setMaxHeight(limit: Boolean, maxHeight: Int) {
        limitHeight = limit
        this.maxHeight = maxHeight
        requestLayout()
    }

    fun setMeasureMaxHeight(measure: Boolean) {
        measureMaxHeight = measure
        requestLayout()
    }

    fun setCenterLayout(center: Boolean) {
        val child = getChildAt(0) ?: return
        (child.layoutParams as? FrameLayout.LayoutParams)?.let {
            // Only FrameLayout params are changed; setting them back on the child requests a new
            // layout.
            it.gravity = if (center) Gravity.CENTER_HORIZONTAL else Gravity.START
            child.layoutParams = it
        }
    }

    fun setOnScrollListener(listener: OnScrollListener) {
        this.listener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var spec = heightMeasureSpec
        // Either flag enables the cap, but only with a positive maxHeight, and the parent's height
        // spec is then ignored. Example: maxHeight 800 with content 500 measures 500; with content
        // 1200 it measures 800 and scrolls.
        if ((limitHeight || measureMaxHeight) && maxHeight > 0) {
            spec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        }
        super.onMeasure(widthMeasureSpec, spec)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        notifyScroll()
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        notifyScroll()
    }

    private fun notifyScroll() {
        val child = getChildAt(0) ?: return
        // True while the child's bottom lies below the viewport: child 1200, height 800, scrollY
        // 300 gives 900 > 800, true; at scrollY 400 it gives 800, false.
        listener?.onScroll(child.height - scrollY > height)
    }
}
