/*
 * Turns a horizontally scrolling RecyclerView into a pager: attachTo adds a LinearLayout row of
 * pages, one per data item, sized to the container's width. The scroll listener tracks the page
 * whose centre is nearest and tells the listener on each change, and releasing a touch
 * smooth-scrolls to that page. Setting data before or after attachTo both end in bind, which
 * rebuilds the pages once both the container and the row exist.
 */
package com.hihonor.gamecenter.fallback.core.dialog.adapter

import android.view.View
import android.widget.LinearLayout
import com.hihonor.gamecenter.gcjointsdk.androidx.recyclerview.widget.RecyclerView

/**
 * Paged banner on a horizontally scrolling container: one page per item, snapping to the nearest
 * page when the user lets go, with indicator points.
 */
abstract class BannerAdapter<T> {
    interface OnPageChangeListener {
        fun onPageScrolled(current: Int, position: Int)
        fun onPageScrollStateChanged(state: Int)
    }

    /**
     * Null until attachTo runs; bind does nothing while either this or pages is null.
     */
    private var container: RecyclerView? = null
    private var pages: LinearLayout? = null
    private var listener: OnPageChangeListener? = null
    /**
     * Index of the page nearest the current scroll position, updated only by the scroll listener.
     */
    private var current = 0

    var data: List<T> = emptyList()
        set(value) {
            field = value
            bind()
        }

    protected abstract fun createPage(parent: LinearLayout, item: T): View

    fun setOnPageChangeListener(listener: OnPageChangeListener) {
        this.listener = listener
    }

    fun attachTo(recyclerView: RecyclerView) {
        container = recyclerView
        recyclerView.isHorizontalScrollBarEnabled = false
        pages = LinearLayout(recyclerView.context).also { recyclerView.addView(it) }
        recyclerView.setOnScrollChangeListener { v, scrollX, _, _, _ ->
            val width = v.width.takeIf { it > 0 } ?: return@setOnScrollChangeListener
            // Rounds to the nearest page: with width 1000, scrollX 1499 gives 1 and 1500 gives 2.
            // A width of 0, before layout, skips the update.
            val page = (scrollX + width / 2) / width
            if (page != current) {
                listener?.onPageScrolled(current, page)
                current = page
            }
        }
        recyclerView.setOnTouchListener { v, event ->
            if (event.actionMasked == android.view.MotionEvent.ACTION_UP) {
                // Posted so the snap runs after the touch event is handled; returning false leaves
                // the event to the RecyclerView as well. onPageScrollStateChanged(0) is sent on
                // every release, whether or not the page changed.
                v.post { recyclerView.smoothScrollTo(current * v.width, 0) }
                listener?.onPageScrollStateChanged(0)
            }
            false
        }
        bind()
    }

    private fun bind() {
        val pages = pages ?: return
        val container = container ?: return
        pages.removeAllViews()
        data.forEach { item ->
            val page = createPage(pages, item)
            // Before layout the container width is 0, so pages start as MATCH_PARENT and the
            // posted block below sets each to the real width.
            pages.addView(page, LinearLayout.LayoutParams(container.width.takeIf { it > 0 } ?: LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
        }
        container.post {
            for (i in 0 until pages.childCount) {
                pages.getChildAt(i).layoutParams.width = container.width
            }
            pages.requestLayout()
        }
    }

    fun createPoints(count: Int, layout: LinearLayout) {
        layout.removeAllViews()
        // Squares of 6 dp with half a square of margin each side; at density 3 that is 18 px with
        // 9 px margins.
        val size = (6 * layout.resources.displayMetrics.density).toInt()
        repeat(count) {
            layout.addView(View(layout.context).apply {
                setBackgroundColor(0x33000000)
            }, LinearLayout.LayoutParams(size, size).apply { marginStart = size / 2; marginEnd = size / 2 })
        }
    }

    fun selectPoint(position: Int, layout: LinearLayout) {
        for (i in 0 until layout.childCount) {
            layout.getChildAt(i).setBackgroundColor(if (i == position) 0xFF256FFF.toInt() else 0x33000000)
        }
    }
}
