/*
 * Reserves a leading margin before text and paints a bullet in it, leaving the bullet's shape to
 * subclasses through drawBullet.
 */
package app.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.style.LeadingMarginSpan
import android.text.style.UpdateAppearance

abstract class IndentSpan(protected val indent: Int, protected val gapWidth: Int, private val inverted: Boolean = true, private val alwaysDraw: Boolean = false, val color: Int? = null) : LeadingMarginSpan, UpdateAppearance {

    open override fun getLeadingMargin(first: Boolean): Int {
        // With inverted set, every line gets indent plus gap, for example 20 + 8 = 28. Otherwise
        // only the first line does, and the rest get 0.
        return if (inverted || first) indent + gapWidth else 0
    }

    open override fun drawLeadingMargin(c: Canvas?, p: Paint?, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int, text: CharSequence?, start: Int, end: Int, first: Boolean, layout: Layout?) {
        // Only a paragraph's first line gets a bullet, unless alwaysDraw is set.
        if (alwaysDraw || first) {
            AppContext2.withPaint(p, c) { p, c ->
                val style = p.getStyle()
                val color = p.getColor()
                this.drawBullet(c, p, x, dir, top, baseline, bottom)
                p.setColor(color)
                p.setStyle(style)
            }
        }
    }

    abstract fun drawBullet(c: Canvas, p: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int)
}
