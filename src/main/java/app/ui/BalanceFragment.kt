/*
 * Shows the balance tab: a pager of month pages built from category stats, with a chart above it
 * whose focused bar follows the pager. Stats arrive through BalanceLoader.handleCommand, which
 * stores them and calls setStats; setStats does nothing until the view exists, then runs
 * buildPages before loadCategories. The pager and chart drive each other: selecting a page focuses
 * a bar, and chart selections of type INCOMES_AND_SPENDINGS move the pager. The selected page
 * index is kept across recreation under the key "SELECTED_INDEX".
 */
package app.ui

import io.reactivex.disposables.Disposable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.cm_prod.bad.R

@PfmTab(titleId = R.string.balance_fragment_title, layoutId = R.string.balance_fragment_layout)
class BalanceFragment : PfmFragment() {
    override val layoutResId = R.layout.re_fragment_pfm_balance
    /**
     * Router for the stats stream, passed to ScreenTracker.trackFragment by sendAnalytics. The
     * TimeSlotModule callback sends the request again, PageFragmentAction gets the shimmer layout,
     * and FragmentSwitcher's predicate picks the empty state.
     */
    private val contentView by lazy { BalanceLoader(
        TimeSlotModule(this, { sendAnalytics() }),
        PageFragmentAction(
            this,
            R.layout.re_fragment_pfm_balance_shimmer
        ),
        // Empty state when there are no stats or every amount is null
        FragmentSwitcher(this, { _, result ->
            val stats = (result.response!! as PfmData).pfmCategoryStatsList
            // The response is force-unwrapped and cast to PfmData, so a missing response throws
            // here. For example, two stats that both have null money give true, and the empty
            // state is shown.
            stats.isEmpty() || stats.all { it.money.isNull() }
        })
    ) }
    private var pager: ViewPager? = null
    private var chartContainer: ViewGroup? = null
    private var categoryStats: List<CategorySummary>? = null
    private var disposable: Disposable? = null
    private var adapter: BalanceChart? = null
    /**
     * -1 means no index was restored, and setStats then opens the last page.
     */
    private var selectedIndex: Int = -1
    /**
     * Kept so buildPages can remove the previous listener before adding a new one; otherwise each
     * rebuild would stack another listener.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater?.inflate(R.layout.re_fragment_pfm_balance, container, false).apply {
            chartContainer = this?.findViewById(R.id.chart_container)
            pager = this?.findViewById(R.id.pager)
            // Both a missing bundle and a missing key give -1.
            selectedIndex = savedInstanceState?.getInt("SELECTED_INDEX", -1) ?: -1
        }?:View(context)
    }
    override fun loadContent() {
        if (isSelectedTab(this, AccountTab.BALANCE)) {
            // Requests stats only while the chart is still empty, so reselecting the tab after
            // data is shown sends no new request. A null container compares as not equal to 0, so
            // no request is sent then either.
            if (chartContainer?.childCount == 0) {
                sendAnalytics()
            }
        }
    }

    private fun sendAnalytics() {
        ScreenTracker.trackFragment(this, PfmRepository().pfmBalanceStat("root"), contentView)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves only when the pager has pages; otherwise nothing is stored and restoring yields
        // -1.
        if ((pager?.adapter?.count?:0) > 0) {
            outState.putInt("SELECTED_INDEX", pager?.currentItem?: -1)
        }
    }

    private fun setStats(stats: List<CategorySummary>) {
        if (view != null) {
            // For example, with 5 stats and no restored index the pager opens at 4. A restored
            // index is used as it is.
            val pagerIndex = selectedIndex.let { if (it == -1) stats.size - 1 else it }
            buildPages(stats, pagerIndex)
            loadCategories(stats)
        }
    }

    private fun buildPages(stats: List<CategorySummary>, index: Int) {
        // groupBy keeps the order in which keys are first seen, so pages follow the order of the
        // stats list. Stats with the same start millis share one page.
        val pages = stats.groupBy { it.dateStart.timeInMillis }.mapKeys { CalendarTime(it.key) }
        pager?.offscreenPageLimit = 7
        // Drops the month cells left from earlier data, because FragmentPagerAdapter reuses
        // fragments it already finds in the manager and would otherwise show stale pages.
        childFragmentManager.fragments.filterIsInstance<MonthBalanceCell>().forEach{ FragmentHelper.removeFragmentNow(it) }
        pager?.adapter = BalancePagerAdapter(pages, childFragmentManager)
        pager?.currentItem = index
        // The current item is set before this listener is added, so onPageSelected does not fire
        // for the initial index; loadCategories focuses that bar itself.
        pageChangeListener?.let { pager?.removeOnPageChangeListener(it) }
        pageChangeListener = object: ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                setSelectedPage(position)
            }
        }.also { pager?.addOnPageChangeListener(it) }
        pager?.pageMargin = resources.getDimensionPixelOffset(R.dimen.balance_fragment_page_margin)
    }

    fun setSelectedPage(position: Int) {
        adapter?.focusBar(position)
    }

    private fun loadCategories(stats: List<CategorySummary>) {
        // A new chart is built for every stats delivery and inflated into the cleared container.
        adapter = BalanceChart(stats)
        chartContainer?.removeAllViews()
        chartContainer?.addView(
            adapter?.run {
                LayoutInflater.from(context).run {
                    onCreateView(this, chartContainer)
                }
            }
        )
        // Disposes the previous subscription first, so only one chart selection subscription is
        // active. A null selectionStream leaves disposable null.
        disposable?.dispose()
        disposable = BalanceChart.selectionStream?.subscribe {
            if (it.config == OperationsFilterType.INCOMES_AND_SPENDINGS) {
                // A null index moves the pager to page 0.
                pager?.setCurrentItem(it.index?:0)
            }
        }
        // Focuses the chart on the page chosen in buildPages, which the page listener never
        // reported.
        pager?.let {p -> adapter?.focusBar(p.currentItem, false) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the chart subscription and tells ScreenTracker the same stats request is closed.
        disposable?.dispose()
        ScreenTracker.onFragmentClosed(this, PfmRepository().pfmBalanceStat("root"))
    }

    private inner class BalanceLoader(
        itemHandler: TimeSlotModule,
        subscriptions: PageFragmentAction,
        eventFilter: FragmentSwitcher
    ) : BaseRouter(itemHandler, subscriptions, eventFilter) {
        override fun handleCommand(key: StreamKey, result: SuccessResult) {
            // Force-unwraps the response as PfmData, which is the same assumption the empty-state
            // predicate makes.
            categoryStats = (result.response!! as PfmData).pfmCategoryStatsList
            categoryStats?.let { setStats(it) }
        }
    }

    private class BalancePagerAdapter(private val pages: Map<CalendarTime, List<CategorySummary>>, manager: FragmentManager) : FragmentPagerAdapter(manager) {
        override fun getItem(position: Int): Fragment {
            // Position n maps to the nth entry of the map in iteration order; the cell also
            // receives its position and the total page count.
            return MonthBalanceCell.newInstance(Pair(pages.keys.elementAt(position), pages.values.elementAt(position)), position, count)
        }

        override fun getCount()= pages.size
    }
}
