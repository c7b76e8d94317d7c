/*
 * Draws a filled circle as the bullet of an IndentSpan, using the span color when one is set.
 */
package app.ui

import android.graphics.Canvas
import android.graphics.Paint

open class CircleBulletSpan @JvmOverloads constructor(indent: Int, gapWidth: Int, private val radius: Float = 5f, alwaysDraw: Boolean = false, inverted: Boolean = true) : IndentSpan(indent, gapWidth, inverted, alwaysDraw) {

    open override fun drawBullet(c: Canvas, p: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int) {
        p.setStyle(Paint.Style.FILL)
        if (color != null) p.setColor(color!!)
        // The x passed in is ignored and the centre's x equals the radius, so the circle touches
        // the left edge. Vertically it sits near the line's middle, offset by the font descent.
        c.drawCircle(radius, top + (bottom - top) / 2 - radius / 2f + p.descent(), radius, p)
    }
}
