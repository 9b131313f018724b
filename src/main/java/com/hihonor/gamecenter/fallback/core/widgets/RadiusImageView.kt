/*
 * Draws the image clipped to a rounded rectangle that covers the whole view, and rebuilds the clip
 * path from the current size and radius on every draw.
 */
package com.hihonor.gamecenter.fallback.core.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView

/** ImageView drawn with rounded corners ([radius] px, 12 dp by default). */
class RadiusImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ImageView(context, attrs) {
    /**
     * Pixels, e.g. 36 at density 3; read again on each draw.
     */
    var radius: Float = 12 * context.resources.displayMetrics.density
    private val path = Path()
    private val rect = RectF()

    override fun onDraw(canvas: Canvas) {
        path.reset()
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        path.addRoundRect(rect, radius, radius, Path.Direction.CW)
        // Restore undoes the clip once the image is drawn.
        canvas.save()
        canvas.clipPath(path)
        super.onDraw(canvas)
        canvas.restore()
    }
}
