/*
 * Draws a fixed text string as the bullet of an IndentSpan, using the span color when one is set.
 */
package app.ui

import android.graphics.Canvas
import android.graphics.Paint

open class TextBulletSpan @JvmOverloads constructor(private val text: String, indent: Int, gapWidth: Int, alwaysDraw: Boolean = false, inverted: Boolean = true) : IndentSpan(indent, gapWidth, inverted, alwaysDraw) {

    open override fun drawBullet(c: Canvas, p: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int) {
        p.setStyle(Paint.Style.FILL)
        if (color != null) p.setColor(color!!)
        // The text starts at x 0 whatever x is passed, with its baseline one descent above the
        // line bottom.
        c.drawText(text, 0f, bottom - p.descent(), p)
    }
}
