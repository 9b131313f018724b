package com.hihonor.gamecenter.fallback.core.dialog.business

import android.view.ViewTreeObserver
import android.widget.TextView

/**
 * Once the nickname is laid out, widens the tip to the measured content width (spring
 * animation) and fades the nickname row and change-account button in; runs once.
 */
class TextLayoutListener(
    private val textView: TextView,
    private val dialog: UnionDialog
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        if (textView.width <= 0) return
        textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        if (dialog.expandState != 0) return
        dialog.expandState = 1
        dialog.animateTipWidth(dialog.computeContentWidth().toInt())
        dialog.fadeInViews()
    }
}
