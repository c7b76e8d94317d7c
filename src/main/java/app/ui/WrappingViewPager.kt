/*
 * A ViewPager whose swiping and height are set by attributes: when swiping is off it ignores
 * touches and uses a fade page transformer, and when wrapped is set onMeasure sizes it to its
 * tallest child.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import kotlin.math.max

/**
 * A ViewPager that adjusts its height to fit its tallest page when [wrapped] is set.
 *
 */
class WrappingViewPager : ViewPager {
    /**
     * Fixed at construction from the swipeEnabled attribute, with true as the default.
     */
    private val swipeEnabled: Boolean

    var wrapped = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.WrappingViewPager)
        swipeEnabled = a.getBoolean(R.styleable.WrappingViewPager_swipeEnabled, true)
        wrapped = a.getBoolean(R.styleable.WrappingViewPager_wrapped, false)
        a.recycle()

        if (!swipeEnabled) {
            // The transformer is set only when swiping is disabled.
            setPageTransformer(false, FadePageTransformer())
        }
    }

    private fun evaluateSwipe(block: () -> Boolean): Boolean {
        // Touch handling runs only when swiping is on and the pager is past the first page or has
        // more than one child; returning false leaves the event for other views.
        return if (swipeEnabled && (currentItem != 0 || childCount > 1)) {
            block()
        } else {
            false
        }
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // Both touch paths go through evaluateSwipe, so a blocked pager neither takes nor
        // intercepts gestures.
        return evaluateSwipe { super.onTouchEvent(ev) }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return evaluateSwipe { super.onInterceptTouchEvent(ev) }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (wrapped) {
            // find the biggest height of the children and make it the view height
            var height = 0
            for (index in 0 until childCount) {
                val child = getChildAt(index)
                // An UNSPECIFIED height lets each child report its natural height at the pager's
                // width.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
                height = max(height, child.measuredHeight)
            }

            // Children of 120 and 200 px give an EXACTLY spec of 200; with no children, or only
            // zero heights, the original spec is used.
            super.onMeasure(
                widthMeasureSpec,
                if (height != 0) MeasureSpec.makeMeasureSpec(
                    height,
                    MeasureSpec.EXACTLY
                ) else heightMeasureSpec
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
