/*
 * Stacks a background container under a MeasuringTabLayout and adjusts both from custom
 * attributes. The inner layout's onMeasure calls layoutTabs while tabsLaidOut is false; that call
 * requests another layout, and on the following measure updateBackground gives the container an
 * inset background as wide as the tab strip. invalidate clears both flags, so a tab-mode or
 * adapter change redoes the setup. While the host is attached, a scroll listener moves the
 * container with the strip's horizontal scroll.
 */
package app.ui

import android.content.Context
import android.database.DataSetObserver
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout

/**
 * [FrameLayout] hosting a [TabLayout] on top of a background container that follows the tab
 * strip's horizontal scroll. Tab insets, margins, padding, translation and the background are
 * read from the view's attributes.
 */
class TabLayoutHost : FrameLayout {
    /**
     * Set from an auto tab mode attribute. It makes layoutTabs force scrollable mode and give
     * equal weights to the tabs of a strip that fits.
     */
    private var fixedMode = false

    /**
     * Whether the strip measured wider than the tab layout on the last layoutTabs pass. It chooses
     * padding or weights and adds the scrollable start inset.
     */
    private var scrollable = false
    private var scrollListener: OnScrollChangeListener? = null

    private var firstTabStart: Int = 0
    private var scrollableStartInset: Int = 0
    private var endInset: Int = 0
    private var tabPadding: Int = 0

    private var topMargin: Int = 0
    private var bottomMargin: Int = 0

    private var tabTranslationY: Float = 0.0F

    private lateinit var tabContainer: FrameLayout
    private lateinit var tabLayout: TabLayout

    private var backgroundDrawable: Drawable? = null

    internal var tabsLaidOut: Boolean = false
    internal var backgroundSet: Boolean = false

    /**
     * Clearing both flags makes the next measure rerun layoutTabs and then updateBackground. A
     * caller still needs requestLayout to get that measure.
     */
    override fun invalidate() {
        super.invalidate()

        tabsLaidOut = false
        backgroundSet = false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The guard stops a repeated attach from replacing the listener. Detaching clears it, so
        // the next attach registers it again.
        if (scrollListener == null) {
            scrollListener = OnScrollChangeListener { view, scrollX, scrollY, oldScrollX, oldScrollY ->
                onTabScrolled(view, scrollX, scrollY, oldScrollX, oldScrollY)
            }
            tabLayout.setOnScrollChangeListener(scrollListener)
        }
    }

    private fun onTabScrolled(
        view: View?,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // The value is negated so the container moves like the content: scrollX 120 gives
        // translationX -120.
        tabContainer.translationX = -scrollX.toFloat()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        tabLayout.setOnScrollChangeListener(null)
        scrollListener = null
    }

    constructor(context: Context) : this(context, null, 0, 0)

    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0, 0)

    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : this(context, attr, defStyleAttr, 0)

    // Style & XML Support
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        // Load custom & generic attributes
        val a = context.obtainStyledAttributes(attrs, R.styleable.TabLayoutAttrs, defStyleAttr, 0)
        firstTabStart        = a.getDimension(     R.styleable.TabLayoutAttrs_firstTabStart,        firstTabStart.toFloat()).toInt()
        scrollableStartInset = a.getDimension(     R.styleable.TabLayoutAttrs_scrollableStartInset, scrollableStartInset.toFloat()).toInt()
        endInset             = a.getDimension(     R.styleable.TabLayoutAttrs_endInset,             endInset.toFloat()).toInt()
        // Halved because the value is applied on both sides of each tab. An attribute of 16 px
        // gives 8 on each side, so 16 between neighbouring tabs.
        tabPadding           = a.getDimension(     R.styleable.TabLayoutAttrs_tabPadding,           tabPadding.toFloat()).toInt() / 2
        topMargin            = a.getDimension(     R.styleable.TabLayoutAttrs_topMargin,            topMargin.toFloat()).toInt()
        bottomMargin         = a.getDimension(     R.styleable.TabLayoutAttrs_bottomMargin,         bottomMargin.toFloat()).toInt()
        tabTranslationY      = a.getDimension(     R.styleable.TabLayoutAttrs_tabTranslationY,      tabTranslationY)

        backgroundDrawable   = a.getDrawable(      R.styleable.TabLayoutAttrs_android_background)

        // Int.MIN_VALUE as the default never equals MODE_AUTO, so a missing attribute leaves
        // fixedMode false.
        if (a.getInt(R.styleable.TabLayoutAttrs_tabMode, Int.MIN_VALUE) == TabLayout.MODE_AUTO) {
                             fixedMode = true
        }

        a.recycle()

        // Create container layout
        tabContainer = FrameLayout(context).apply {
            setPadding(0,                    paddingTop,
                       0,                    paddingBottom)
        }
        addView(tabContainer,
                FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                         LayoutParams.MATCH_PARENT))
        setPadding(0, 0, 0, 0)

        // Create TabLayout
        tabLayout = MeasuringTabLayout(context, attrs, this)
        addView(tabLayout,
                FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                         LayoutParams.WRAP_CONTENT))
    }

    fun setTabMode(tabMode: Int) {
        // An unchanged mode returns early. Otherwise the flags are cleared and the new layout pass
        // reruns layoutTabs for the new mode.
        if (tabLayout.tabMode != tabMode) {
            tabLayout.tabMode = tabMode
            invalidate() // Interior margins need re-init
            requestLayout()
        }
    }

    /**
     * Sets up the inner [TabLayout] with [viewPager] and lays the tabs out again whenever the
     * pager's adapter data changes.
     */
    fun setupWithViewPager(viewPager: ViewPager?, autoRefresh: Boolean = true) {
        tabLayout.setupWithViewPager(viewPager, autoRefresh)
        // Only the adapter present at this call is observed, and with no pager or adapter nothing
        // is registered. Data changes clear the flags, so added or removed tabs get their margins
        // again.
        viewPager?.adapter?.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() {
                this@TabLayoutHost.invalidate()
            }
            override fun onInvalidated() {
                this@TabLayoutHost.invalidate()
            }
        })
    }

    /** Sets up the internal children's insets and positioning. */
    internal fun layoutTabs() {
        if (fixedMode) tabLayout.tabMode = TabLayout.MODE_SCROLLABLE

        tabLayout.getChildAt(0).let {
            (it as? ViewGroup)?.translationY = -tabTranslationY
            // A strip measured 900 px wide inside a 720 px tab layout is scrollable. A missing
            // strip counts as width 0.
            scrollable = (it?.measuredWidth ?: 0) > tabLayout.measuredWidth
        }

        tabLayout.layoutParams?.let {
            (it as? MarginLayoutParams)?.apply {
                setMargins(0, topMargin, 0, bottomMargin)
            }
        }

        tabLayout.getTabAt(0)?.let { tabZero ->
            tabZero.view?.layoutParams?.let { tabZeroParams ->
                (tabZeroParams as? MarginLayoutParams)?.apply {
                    // With firstTabStart 16 and scrollableStartInset 40 the start margin is 56
                    // when scrollable and 16 otherwise. A lone tab also takes endInset here,
                    // because the last-tab branch needs more than one tab.
                    setMargins(firstTabStart +
                               if (scrollable) scrollableStartInset else 0,
                               0,
                               if (tabLayout.tabCount > 1) 0 else endInset,
                               0)
                }
            }
        }

        if (tabLayout.tabCount > 1) {
            tabLayout.getTabAt(tabLayout.tabCount - 1)?.let {
                it.view?.layoutParams?.let { lastTabParams ->
                    (lastTabParams as? MarginLayoutParams)?.apply {
                        setMargins(0, 0, endInset, 0)
                    }
                }
            }
        }

        val count = tabLayout.tabCount
        for (i in 0 until count) {
            tabLayout.getTabAt(i)?.let { tab ->
                tab.view.let { tabParent ->
                    if (scrollable) {
                        tabParent.setPadding(tabPadding, 0, tabPadding, 0)
                    } else if (fixedMode) {
                        (tabParent.layoutParams as? LinearLayout.LayoutParams)?.let {
                            it.weight = 1.0f
                        }
                    }
                    tabParent.translationY = tabTranslationY
                }
            }
        }
        // The requested layout measures again, finds tabsLaidOut true and calls updateBackground.
        tabLayout.requestLayout()

        tabsLaidOut = true
    }

    /** Updates the TabLayoutHost background, which needs to be set after children measured */
    internal fun updateBackground() {
        // The local tabContainer is the tab strip; the host's container is reached through
        // this@TabLayoutHost. If the strip is missing, backgroundSet stays false and every measure
        // tries again.
        tabLayout.getChildAt(0)?.let { tabContainer ->
            backgroundDrawable?.let { background ->
                this@TabLayoutHost.tabContainer.let {
                    // The insets match the first tab's start margin, the end inset and the
                    // vertical margins, so the background lines up with the tabs.
                    it.background = InsetDrawable(background,
                                                  firstTabStart +
                                                  if (scrollable) scrollableStartInset else 0,
                                                  topMargin,
                                                  endInset,
                                                  bottomMargin)
                    it.layoutParams?.let { params ->
                        params.width = tabContainer.measuredWidth
                    }
                    it.requestLayout()
                }
            }
            // Set even without a background drawable, so the work waits for the next invalidate.
            backgroundSet = true
        }
    }
}
