/*
 * Base for pager-backed widgets: subclasses supply the data adapter, a loading adapter, the fetch,
 * the display step and the page-selected hook. onCreate starts the fetch and createView builds and
 * configures the pager. The WidgetDataListener created with each instance receives stream events,
 * showing the loading adapter on a show event and calling displayWidgetItems and setAdapter on
 * success; its TimeSlotModule is given retrieveWidgetItems as callback.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.cm_prod.bad.R
import com.e_i.bad.views.BadTextView
import kotlin.math.min

abstract class PagerWidgetFragment : BaseFragment() {
    /**
     * These are looked up in the current view on each read, so they are null while there is no view.
     */
    val titleView get() = view?.findViewById<BadTextView>(R.id.widget_title)
    val titleShimmerView get() = view?.findViewById<ShimmerView>(R.id.widget_title_shimmer)
    var pager: ViewPager? = null
        protected set
    private var pagerIndicator: PagerIndicatorView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retrieveWidgetItems()
    }

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return (inflater?.inflate(R.layout.re_fragment_widget, container, false) as ViewGroup).also { viewGroup ->
            pager = viewGroup.findViewById(R.id.pager)
            // The top margin is applied only when the legacy header is off; the params object is
            // set back so the pager takes the change.
            if (!FeatureFlags.isLegacyHeaderEnabled()) (pager?.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.topMargin = resources.getDimensionPixelSize(R.dimen.pager_widget_fragment_top_margin)
                pager?.layoutParams = it
            }
            if (FeatureFlags.isPagerIndicatorEnabled()) { pagerIndicator = viewGroup.findViewById(R.id.pageIndicatorView) }
            // Keeps up to five pages on each side of the current one alive.
            pager?.offscreenPageLimit = PAGE_OFFSCREEN_LIMIT
            pager?.pageMargin = resources.getDimensionPixelSize(R.dimen.balance_fragment_page_margin)
            // The page position is dropped; subclasses get only the notification.
            pager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    onPageSelected()
                }
            })
        }
    }

    abstract val adapter: FragmentStatePagerAdapter

    abstract val loadingAdapter: FragmentStatePagerAdapter

    abstract fun retrieveWidgetItems()

    abstract fun displayWidgetItems(items: Any?): Boolean

    abstract fun onPageSelected()

    val listener = WidgetDataListener(this, TimeSlotModule(this, { retrieveWidgetItems() }), PagerListener())

    /**
     * With the pager flag on and the toolbar flag off, the toolbar is shown exactly when the
     * widget holder is hidden.
     */
    fun refreshWidgetVisibility(isVisible: Boolean) {
        activity?.findViewById<View>(R.id.holder_pager)?.isVisible = isVisible
        if (FeatureFlags.isPagerEnabled() && !FeatureFlags.isToolbarEnabled()) {
            activity?.findViewById<View>(R.id.toolbar)?.isVisible = !isVisible
        }
    }

    fun setAdapter(adapter: PagerAdapter?) {
        // A null adapter keeps the view visible; only an adapter with no pages hides it. The
        // previous page index is clamped to the new count: at page 4 with three pages the pager
        // moves to page 2, and with a null adapter to 0.
        view?.isVisible = adapter == null || adapter.count != 0
        val currentItem = pager?.currentItem ?: 0
        pager?.adapter = adapter
        pager?.currentItem = min(currentItem, (adapter?.count ?: 1) - 1)
        pagerIndicator?.setViewPager(pager)
    }

    companion object {
        internal const val WIDGET_ITEM_WIDTH = 0.9f
        internal const val MORE_BUTTON_WIDTH = 0.45f
        internal const val PAGE_OFFSCREEN_LIMIT = 5
        internal const val LOADING_PAGE_COUNT = 2
    }

    inner class PagerListener : SubscriptionHolder() {
        override fun onShowEvent(result: EmptyResult) {
            setAdapter(loadingAdapter)
            refreshWidgetVisibility(true)
        }

        override fun onHideEvent(result: ApiResult) {
        }
    }
}
