/*
 * Shows a balance bar chart for one category, reloads stats when the period filter emits, and
 * keeps the focused bar in step with the selected period. onCreate reads the arguments, finds the
 * activity's period filter view and tab layout, registers a tab listener and calls
 * subscribeToFilters. That method acts only while this fragment's tab is selected, and then
 * subscribes to period emissions, chart bar selections and carbon toggles. A period emission can
 * request new stats through PfmRepository; StatsCallback stores the successful response and
 * rebuilds the chart through bindStats. The response, pendingPeriod and selectedPeriod fields are
 * shared between these callbacks, and onDestroy disposes all three subscriptions and detaches the
 * tab listener.
 */
package app.ui

import io.reactivex.disposables.Disposable
import android.os.Bundle
import com.cm_prod.bad.R
import com.google.android.material.tabs.TabLayout

class CategoryStatsBalanceFragment : DetailFragment() {

    private val balanceIdArg by lazy { arguments?.getString("EXTRA_PFM_CATEGORY_BALANCE_ID") }
    private val categoryIdArg by lazy { arguments?.getString("EXTRA_PFM_CATEGORY_ID") }

    /**
     * Comes from the arguments or onPeriodChanged, is used once as the range for the next load,
     * and is then cleared by the period subscriber.
     */
    private var selectedPeriod: PeriodRange? = null
    private var carbonViewSelected = false
    private var periodFilterView: PeriodFilterView? = null
    private var responseSubscription: Disposable? = null
    private var periodSubscription: Disposable? = null
    private var carbonSubscription: Disposable? = null
    private var response: PfmData? = null
    private var currentPeriod: PeriodOption? = null
    private var statsAdapter: BalanceChart? = null
    private var tabLayout: TabLayout? = null
    private var tabListener: TabLayout.OnTabSelectedListener? = null
    private var activeRequest: CachedRequest? = null
    /**
     * Range of the bar last selected on the chart for this category; each period emission resets
     * it, and it takes priority over the response range when a bar is focused after binding.
     */
    private var pendingPeriod: PeriodRange? = null

    override val layoutId get() = R.layout.re_fragment_pfm_category_stats_balance

    private val balanceId: String? get() = balanceIdArg
    private val categoryId: String? get() = categoryIdArg

    /**
     * If the period option differs from the current one, the container is stored and the response
     * dropped so that the next filter emission reloads; otherwise the chart focuses the bar
     * matching the container's dates, or the last bar if none matches.
     */
    fun onPeriodChanged(container: PeriodRange?) {
        if (currentPeriod != container?.period) {
            selectedPeriod = container
            response = null
            return
        }
        // Same period and same dates: the focused bar is already right
        if (response?.pfmPeriodContainer?.dateStart == container?.dateStart) {
            if (response?.pfmPeriodContainer?.dateEnd == container?.dateEnd) {
                return
            }
        }

        val selectedData = statsAdapter
        if (selectedData != null) {
            val selectedIndex = selectedData.indexOfPeriod(container?.dateStart, container?.dateEnd)
            val barIndex = if (selectedIndex < 0) selectedData.getLastIndex() else selectedIndex
            selectedData.focusBar(barIndex, false, false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val potateTags = arguments
        var someText = potateTags?.getSerializable("EXTRA_SELECTED_PFM_PERIOD_CONTAINER") as? PeriodRange
        selectedPeriod = someText

        val potatoArguments = arguments
        carbonViewSelected = potatoArguments?.getBoolean("EXTRA_PFM_IS_CARBON_VIEW_SELECTED") ?: false

        val potatoActivity = getActivity()
        periodFilterView = potatoActivity?.findViewById(R.id.period_filter_tabs_layout)
        // tabLayout stays null when the activity is not a TabbedActivity, and isFilterVisible then
        // treats the filter as always visible.
        val tabbedActivity = getActivity() as? app.ui.TabbedActivity

        tabLayout = tabbedActivity?.getTabLayout()
        // Tab selection re-runs subscribeToFilters, so the subscriptions are created once this
        // fragment's tab becomes the selected one.
        val potatoTabListener = object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                subscribeToFilters()
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        }

        tabListener = potatoTabListener
        tabLayout?.addOnTabSelectedListener(potatoTabListener)

        subscribeToFilters()
    }

    private fun subscribeToFilters() {
        if (isFilterVisible()) {
            // Disposing before resubscribing keeps one subscriber per stream when this runs again
            // from a tab selection or from the error callback.
            responseSubscription?.dispose()
            responseSubscription = periodFilterView?.periodObservable?.subscribe { rawPeriod ->
                val period = rawPeriod as PeriodRange
                pendingPeriod = null
                if (currentPeriod != period.period) {
                    response = null
                    currentPeriod = period.period
                }
                // CUSTOM periods are not loaded here, and a retained response suppresses a reload
                // when the same option emits again.
                if (isFilterVisible() && period.period != PeriodOption.CUSTOM && response == null) {
                    // A held selectedPeriod overrides the emitted range once; for example, the
                    // range from the arguments drives the first load, and emitted ranges drive
                    // later ones.
                    val periodToLoad = selectedPeriod ?: period
                    selectedPeriod = null
                    removeAllElements()
                    val pfmRepository = PfmRepository()
                    val category = balanceId
                    activeRequest = pfmRepository.getCategoryStat(category, periodToLoad)
                    val selectedData = activeRequest
                    if (selectedData != null) {
                        StreamCache.evict(selectedData)
                        showStatsView(selectedData)
                    }
                }
            }

            periodSubscription?.dispose()
            periodSubscription = BalanceChart.selectionStream?.subscribe { s ->
                val barData = s as app.ui.ChartBarData
                // Only bar selections for this fragment's category are recorded into
                // pendingPeriod.
                if (isFilterVisible() && barData.category?.id == categoryId) {
                    // Falls back to ONE_MONTH when no selectedPeriod is held, which is the case
                    // after the first load has cleared it.
                    val period = selectedPeriod?.period ?: PeriodOption.ONE_MONTH
                    pendingPeriod = PeriodRange(period, barData.startDate, barData.endDate)
                }
            }

            carbonSubscription?.dispose()
            carbonSubscription = periodFilterView?.carbonObservable?.subscribe { flag ->
                setCarbonViewSelected(flag as Boolean)
            }
        }
    }

    private fun setCarbonViewSelected(selected: Boolean) {
        if (!isFilterVisible()) {
            return
        }
        // A toggle to the value already set is ignored; a change rebuilds the chart from the
        // stored response without a new request, or leaves the chart cleared if no response is
        // loaded.
        if (carbonViewSelected == selected) {
            return
        }
        carbonViewSelected = selected
        removeAllElements()
        val response = response
        if (response != null) {
            bindStats(response)
        }
    }

    private fun showStatsView(cachedRequest: CachedRequest) {
        // The error handler re-runs subscribeToFilters, which re-creates all three subscriptions.
        val onError: (ErrorResult) -> Unit = {
            subscribeToFilters()
        }
        val callback = TimeSlotModule(this, onError)
        val presenter = FragmentViewController(this, R.id.shimmer)
        ScreenTracker.trackFragment(this, cachedRequest, StatsCallback(this, callback, presenter))
    }

    class StatsCallback(
        private val fragment: CategoryStatsBalanceFragment,
        callback: TimeSlotModule,
        presenter: FragmentViewController
    ) : BaseRouter(callback, presenter) {

        /**
         * The response is stored before the rebuild so that later toggles and period checks see
         * it; a payload that is not PfmData sets response to null and leaves the chart empty.
         */
        override fun handleCommand(key: StreamKey, response: SuccessResult) {
            val statsData = response.response as? PfmData
            fragment.response = statsData
            fragment.removeAllElements()
            if (statsData != null) {
                fragment.bindStats(statsData)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        responseSubscription?.dispose()
        periodSubscription?.dispose()
        carbonSubscription?.dispose()
        val tabSelectedListener = tabListener
        if (tabSelectedListener != null) {
            tabLayout?.removeOnTabSelectedListener(tabSelectedListener)
        }
        // Only the last request made is reported to ScreenTracker as closed.
        val cachedRequest = activeRequest
        if (cachedRequest != null) {
            ScreenTracker.onFragmentClosed(this, cachedRequest)
        }
    }

    private fun bindStats(statsData: PfmData) {
        val categoryStats = statsData.pfmCategoryStatsList
        val statsType = getStatsType()
        val period = statsData.pfmPeriodContainer
        // Only THREE_MONTHS maps to its own grouping; every other option, and null, groups by one
        // month.
        val barPeriod = toBalancePeriod(period?.period)

        val categoriesList = statsData.pfmCategories
        val categoryId = categoryId
        val selectedCategory = BundleHelper.findCategory(categoriesList, categoryId)
        val showCarbon = showsCarbon()

        val statsAdapter = BalanceChart(categoryStats, false, statsType, barPeriod, selectedCategory, showCarbon)
        this.statsAdapter = statsAdapter

        // After binding, the chart focuses the bar for the chosen range, using pendingPeriod dates
        // first and then the response's range, and it falls back to the last bar when
        // indexOfPeriod returns a value below 0.
        statsAdapter.bindActions.add { _, _ ->
            val startDate = pendingPeriod?.dateStart ?: statsData.pfmPeriodContainer?.dateStart
            val endDate = pendingPeriod?.dateEnd ?: statsData.pfmPeriodContainer?.dateEnd
            val selectedIndex = statsAdapter.indexOfPeriod(startDate, endDate)
            val barIndex = if (selectedIndex < 0) statsAdapter.getLastIndex() else selectedIndex
            statsAdapter.focusBar(barIndex, false, false)
        }

        addElement(statsAdapter)
    }

    /**
     * The root spending and income ids pick their dedicated filter types, and any other id is
     * treated as a plain category.
     */
    private fun getStatsType(): app.ui.OperationsFilterType {
        val categoryId = categoryId
        if (categoryId == RootCategory.SPENDINGS.id) {
            return app.ui.OperationsFilterType.ONLY_SPENDINGS
        } else if (categoryId == RootCategory.INCOME.id) {
            return app.ui.OperationsFilterType.ONLY_INCOMES
        }
        return app.ui.OperationsFilterType.PFM_CATEGORY
    }

    private fun toBalancePeriod(period: PeriodOption?): BarGrouping {
        if (period == PeriodOption.THREE_MONTHS) {
            return BarGrouping.THREE_MONTHS
        } else {
            return BarGrouping.ONE_MONTH
        }
    }

    /**
     * Without a tab layout the fragment counts as visible; otherwise visibility depends on whether
     * the tab for this category's type is selected.
     */
    private fun isFilterVisible(): Boolean {
        val selectedTab = tabLayout
        if (selectedTab != null) {
            return PfmFragment.isSelectedTab(this, PfmFragment.pfmTypeFromId(categoryId))
        }
        return true
    }

    /**
     * Carbon is shown only when carbon view is on and either the category's root id or the id
     * itself contains the spendings id.
     */
    private fun showsCarbon(): Boolean {
        val selectedCategory = carbonViewSelected
        if (selectedCategory) {
            if (isSpendingsCategory()) {
                return true
            }
            val spendings = RootCategory.SPENDINGS
            val categoryId = categoryId
            if (StringUtils.containsId(categoryId, spendings.id, false)) {
                return true
            }
        }
        return false
    }

    private fun isSpendingsCategory(): Boolean {
        val categoryId = categoryId
        val selectedCategory = app.ui.Category.extractRootId(categoryId)
        val spendings = RootCategory.SPENDINGS
        return StringUtils.containsId(selectedCategory, spendings.id, false)
    }

    companion object {
        /**
         * Each BundleHelper put returns the bundle for the next, and the keys match those read by
         * the lazy properties and onCreate.
         */
        fun newInstance(categoryId: String?, balanceId: String?, periodRange: PeriodRange?, isCarbonViewSelected: Boolean): CategoryStatsBalanceFragment {
            val initialState = Bundle()
            val categoryArg = BundleHelper.putString(initialState, "EXTRA_PFM_CATEGORY_ID", categoryId)
            val balanceArg = BundleHelper.putString(categoryArg, "EXTRA_PFM_CATEGORY_BALANCE_ID", balanceId)
            val periodArg = BundleHelper.putSerializable(balanceArg, "EXTRA_SELECTED_PFM_PERIOD_CONTAINER", periodRange)
            val carbonArg = BundleHelper.putBoolean(periodArg, "EXTRA_PFM_IS_CARBON_VIEW_SELECTED", isCarbonViewSelected)
            return BaseFragment.newInstance(CategoryStatsBalanceFragment::class.java, carbonArg)
        }
    }
}
