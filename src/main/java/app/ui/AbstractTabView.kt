/*
 * Shows a horizontal row of tabs over a sliding indicator bar, with each tab view supplied by
 * subclasses through createTabView. Tabs come either from a pager adapter's page titles or from a
 * plain list of titles. rebuildTabs clears and refills the row whenever either source is set.
 * Selecting a tab marks only that child as selected, and the indicator follows it through short x
 * animations. With a pager attached, the indicator also tracks scroll offsets, and it waits for
 * layout when the target tab has no position yet.
 */
package app.ui

import kotlin.math.roundToInt
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.res.getDimensionOrThrow
import androidx.viewpager.widget.ViewPager

abstract class AbstractTabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    private val tabContainer = LinearLayout(context)
    /**
     * Added before the tab row, so the FrameLayout draws it beneath the tabs. It starts 0 wide
     * until scrollToTab sizes it.
     */
    private val indicator = View(context)
    private val indicatorRes: Int
    private val indicatorHeight: Float
    private val indicatorMargin: Float
    /**
     * When non-null, selectTab also notifies listener and moves the indicator itself.
     */
    private var tabTitles: List<String>? = null
    private var pagerHost: WrappingViewPager? = null
    var listener: OnTabSelectedListener? = null

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.AbstractTabView)
        indicatorRes = array!!.getResourceId(R.styleable.AbstractTabView_indicatorBackground, 0)
        // indicatorHeight is required, because getDimensionOrThrow throws when the attribute is
        // missing.
        indicatorHeight = array!!.getDimensionOrThrow(R.styleable.AbstractTabView_indicatorHeight)
        indicatorMargin = array!!.getDimension(R.styleable.AbstractTabView_indicatorMargin, 0f)
        array!!.recycle()
        initViews()
    }

    private fun initViews() {
        indicator.setBackgroundResource(indicatorRes)
        addView(indicator, FrameLayout.LayoutParams(0, indicatorHeight.roundToInt()))
        tabContainer.setOrientation(LinearLayout.HORIZONTAL)
        addView(tabContainer, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun setBackgroundRes(resId: Int) {
        setBackgroundResource(resId)
    }

    fun setupTabsManually(tabs: List<String>) {
        tabTitles = tabs
        rebuildTabs()
    }

    fun setupWithViewPager(viewPager: WrappingViewPager?) {
        pagerHost = viewPager
        rebuildTabs()
        if (viewPager != null) {
            // Each call adds one more page listener, and earlier ones stay registered.
            viewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    // Slides by the page offset times the indicator width: tab x 0, margin 8,
                    // width 120 and offset 0.5 put it at 68.
                    indicator.setX((tabContainer.getChildAt(position)?.getX()!! + indicatorMargin + positionOffset * indicator.measuredWidth))
                }

                override fun onPageSelected(position: Int) {
                    this@AbstractTabView.selectTab(position)
                    this@AbstractTabView.animateIndicator(tabContainer.getChildAt(position)?.getX()!!)
                }
            })
        }
    }

    open override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // With no tab selected the index is -1, getChildAt returns null,
        // and nothing moves.
        if (visibility == View.VISIBLE) scrollToTab(ViewUtils.children(tabContainer).indexOfFirst { it.isSelected() })
    }

    private fun rebuildTabs() {
        tabContainer.removeAllViews()
        val viewPager = pagerHost
        // Adapter titles take precedence over manual titles whenever the pager has an adapter.
        val adapter = viewPager?.getAdapter()
        if (adapter != null) {
            val count = adapter.getCount()
            for (i in 0 until count) addTab(adapter.getPageTitle(i), i)
        } else {
            tabTitles?.forEachIndexed { i, title -> addTab(title, i) }
        }
        val selectedTab = ViewUtils.children(tabContainer).indexOfFirst { it.isSelected() }
        // With manual titles no tab starts selected, so the indicator falls back to tab 0.
        scrollToTab(if (selectedTab != -1) selectedTab else 0)
    }

    private fun addTab(title: CharSequence?, index: Int) {
        val layout = tabContainer
        val view = createTabView(layout, title, index)
        // Only pager-backed tabs start selected, matching the pager's current item.
        view.setSelected(pagerHost != null && index == pagerHost!!.getCurrentItem())
        view.setOnClickListener {
            pagerHost?.setCurrentItem(index)
            selectTab(index)
        }
        layout.addView(view)
    }

    abstract fun createTabView(container: View, title: CharSequence?, index: Int): View

    fun selectTab(position: Int, notify: Boolean = true) {
        val group = tabContainer
        val childCount = group!!.getChildCount()
        for (i in 0 until childCount) {
            val childAt = group!!.getChildAt(i)
            childAt!!.setSelected(i == position)
        }
        // With tabTitles null, as after only setupWithViewPager, this method just updates
        // selection, and the page listener moves the indicator.
        if (tabTitles != null) {
            if (notify) listener?.onTabSelected(position)
            // An x of 0 on a tab other than the first means it is not laid out yet. For example,
            // tab 2 reading 0 defers the move to scrollToTab.
            if (tabContainer.getChildAt(position)?.getX() == 0f && position != 0) {
                scrollToTab(position)
            } else if (tabContainer.getChildAt(position)?.getX() != 0f || position == 0) {
                animateIndicator(tabContainer.getChildAt(position)?.getX()!!)
            }
        }
    }

    // Waits for the tab to be laid out before sizing and moving the indicator to it
    private fun scrollToTab(position: Int) {
        // When there is no child at position, including -1, nothing is scheduled.
        tabContainer.getChildAt(position)?.apply {
            this.getViewTreeObserver()?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removed on the first callback, so each call moves the indicator once.
                    tabContainer.getChildAt(position).getViewTreeObserver()?.removeOnGlobalLayoutListener(this)
                    indicator.apply {
                        // The indicator takes its width from the first tab it reaches and keeps
                        // that width afterwards.
                        if (indicator.getWidth() == 0) {
                            indicator.getLayoutParams().width = tabContainer.getChildAt(position)?.getMeasuredWidth()!!
                            indicator.requestLayout()
                        }
                        this@AbstractTabView.animateIndicator(tabContainer.getChildAt(position)?.getX()!!)
                    }
                }
            })
        }
    }

    private fun animateIndicator(x: Float) {
        // Animates x from the indicator's current position to x plus the margin over 50 ms, and
        // each call starts a new animator.
        ObjectAnimator.ofFloat(indicator, "x", indicator.getX(), x + indicatorMargin).setDuration(50).start()
    }

    interface OnTabSelectedListener {

        fun onTabSelected(position: Int)
    }
}
