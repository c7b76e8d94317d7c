/*
 * Wraps a ViewPager that must be its first child and turns off child clipping so pages can draw
 * beyond the pager's bounds. It hands every touch on the container to the pager after shifting it.
 * It also listens to the pager and, while a scroll is in progress, invalidates itself on each
 * scroll step so content outside the pager is repainted.
 */
package app.ui

import kotlin.math.roundToInt
import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager

class PagerContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle), ViewPager.OnPageChangeListener {
    var needsRedraw = false
    private val centerOffset = Point()
    var pager: ViewPager? = null
    private val touchPoint = Point()

    init {
        clipChildren = false
    }

    open override fun onFinishInflate() {
        super.onFinishInflate()
        val childAt = getChildAt(0)
        // Inflation fails with IllegalStateException unless child 0 is a ViewPager, though further
        // children are not checked.
        pager = (if (childAt is ViewPager) childAt else null) ?: throw IllegalStateException("The root child of a PagerContainer must be a ViewPager")
        pager!!.addOnPageChangeListener(this)
    }

    open override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Recomputed on each size change, so shifted touches always aim at the current centre.
        centerOffset.x = w / 2
        centerOffset.y = h / 2
    }

    open override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            // Action 0 is ACTION_DOWN, which records where the gesture started. Every event of the
            // gesture, the down included, is shifted by centre minus that point. In a 400×200
            // container, a down at (50, 100) shifts the gesture by (150, 0).
            if (ev.action == 0) {
                touchPoint.x = ev.x.roundToInt()
                touchPoint.y = ev.y.roundToInt()
            }
            ev.offsetLocation((centerOffset.x - touchPoint.x).toFloat(), (centerOffset.y - touchPoint.y).toFloat())
        }
        val target = pager
        // Without a pager, or with a null event, the default FrameLayout handling runs.
        return if (ev != null && target != null) target.dispatchTouchEvent(ev) else super.onTouchEvent(ev)
    }

    open override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        if (needsRedraw) invalidate()
    }

    open override fun onPageSelected(position: Int) {
    }

    open override fun onPageScrollStateChanged(state: Int) {
        // State 0 is idle, and any other state turns on redrawing in onPageScrolled.
        needsRedraw = state != 0
    }
}
