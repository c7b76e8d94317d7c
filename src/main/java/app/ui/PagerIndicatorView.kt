/*
 * Draws one circle for each page of the attached ViewPager and fills the current page's circle
 * with the darker paint. setViewPager moves a page-change listener from the old pager to the new
 * one, then asks for a new layout and a redraw. After that, each page selection triggers a redraw.
 * The measured width grows by one spacing step per page, and the height is one dot's diameter plus
 * padding. With no pager or no adapter, the count is 0 and no dot is drawn.
 */
package app.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * One dot per page of a [ViewPager], the current page's dot filled (the home widgets'
 * PagerWidgetFragment and the tutorial).
 */
class PagerIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private var viewPager: ViewPager? = null
    /**
     * The radius is 4 dp in pixels, and the spacing between dot centres is three radii, which
     * leaves a one-radius gap between dots. At density 2 that is a radius of 8 px and a spacing of
     * 24 px.
     */
    private val radius = 4 * resources.displayMetrics.density
    private val spacing = 3 * radius
    private val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY }
    private val pagePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY }

    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            invalidate()
        }
    }

    /** Follows [pager]'s pages; null detaches the indicator. */
    fun setViewPager(pager: ViewPager?) {
        // Removing the listener from the previous pager first stops that pager from redrawing this
        // view after it has been replaced.
        viewPager?.removeOnPageChangeListener(pageListener)
        viewPager = pager
        pager?.addOnPageChangeListener(pageListener)
        requestLayout()
        invalidate()
    }

    private val pageCount: Int
        get() = viewPager?.adapter?.count ?: 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Each dot takes one spacing cell, so 3 pages at density 2 need 72 px plus the horizontal
        // padding.
        val width = (pageCount * spacing).toInt() + paddingLeft + paddingRight
        val height = (2 * radius).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = pageCount
        val current = viewPager?.currentItem ?: 0
        // The dots are centred in the view.
        var x = (width - count * spacing) / 2 + spacing / 2
        val y = height / 2f
        for (page in 0 until count) {
            canvas.drawCircle(x, y, radius, if (page == current) selectedPaint else pagePaint)
            x += spacing
        }
    }
}
