/*
 * Shows statistics for one category and period as a list: one summary row, an optional category
 * header and one row per category stat, sorted by size. onCreate subscribes to the period filter,
 * the chart's bar selection and the carbon toggle. A new period or bar selection builds a request,
 * evicts it from StreamCache and hands it to ScreenTracker with a PfmCategoryStatsCallback, which
 * stores the reply here and calls renderStats. statsResponse, selectedPeriod and pendingPeriod are
 * the shared state, and a null statsResponse means the next period emission must reload. Each
 * handler first checks isPeriodFilterReady, so only the fragment of the selected tab reacts.
 */
package app.ui

import io.reactivex.disposables.Disposable
import android.os.Bundle
import androidx.core.view.ViewCompat
import com.google.android.material.tabs.TabLayout

class PfmCategoryStatsFragment2 : RecyclerFragment2() {

    /**
     * Reply set by PfmCategoryStatsCallback; null means the current period has no loaded data, and
     * the next period emission starts a request.
     */
    @JvmField
    internal var statsResponse: PfmData? = null
    /**
     * Last period emitted by the period filter; the callback draws a reply only when its period
     * option equals this one's.
     */
    internal var selectedPeriod: PeriodRange? = null
    /**
     * Found in the host activity in onCreate; when the activity has no such view it stays null,
     * and no period or carbon events arrive.
     */
    private var periodFilter: PeriodFilterView? = null
    private var categoriesDisposable: Disposable? = null
    private val layoutRes7 = R.layout.re_fragment_pfm_category_stats_list_layout
    /**
     * Null when the argument is missing; every request, lookup and analytics call uses this id.
     */
    private val categoryIdLazy = lazy { arguments?.getString("EXTRA_PFM_CATEGORY_ID") }
    private var tabLayout: TabLayout? = null
    /**
     * Whether the caller enabled carbon estimation; false when the argument is absent.
     */
    private val carbonEstimationLazy = lazy {
        arguments?.getBoolean("EXTRA_PFM_IS_CARBON_ESTIMATION_ENABLED") ?: false
    }
    /**
     * Starts from the arguments and follows the filter's carbon toggle; carbon mode also needs a
     * spendings category, see isCarbonViewActive.
     */
    private var carbonViewSelected = false
    private var carbonViewDisposable: Disposable? = null
    private var categorySelectionDisposable: Disposable? = null

    @JvmField
    internal var categories: List<Category>? = null
    /**
     * Period from the arguments or from onPeriodChanged; the next load uses it once in place of
     * the emitted period and then clears it.
     */
    private var pendingPeriod: PeriodRange? = null
    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null
    private var statsRequest: CachedRequest? = null
    /**
     * Lets renderStats send its category analytics only on the first render of this instance.
     */
    private var analyticsSent = false

    override fun getLayoutId(): Int
        = layoutRes7

    private val categoryId2: String?
        get() = categoryIdLazy.value

    /**
     * Same value as the carbon-estimation argument; it is passed on when a root category opens its
     * own stats screen.
     */
    private val updateEmptyView: Boolean
        get() = carbonEstimationLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pendingPeriod = arguments?.getSerializable("EXTRA_SELECTED_PFM_PERIOD_CONTAINER") as? PeriodRange
        carbonViewSelected = arguments?.getBoolean("EXTRA_PFM_IS_CARBON_VIEW_SELECTED") ?: false
        periodFilter = activity?.findViewById(R.id.period_filter_tabs_layout)
        tabLayout = (activity as? TabbedActivity)?.getTabLayout()
        // Any tab change resubscribes; subscribeObservables returns early unless this fragment's
        // own tab is selected.
        tabSelectedListener = object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                subscribeObservables()
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }
        }
        tabSelectedListener?.let { tabLayout?.addOnTabSelectedListener(it) }
        subscribeObservables()
    }

    /**
     * Only records the period and drops the reply when the range differs; the load waits until the
     * filter next emits and onPeriodSelected sees the null statsResponse.
     */
    fun onPeriodChanged(period: PeriodRange?) {
        if (statsResponse?.pfmPeriodContainer != period) {
            statsResponse = null
            pendingPeriod = period
        }
    }

    private fun subscribeObservables() {
        if (!isPeriodFilterReady()) {
            return
        }
        // Each subscription is disposed before it is replaced, so repeated tab selections do not
        // stack handlers that would send duplicate requests.
        categoriesDisposable?.dispose()
        categoriesDisposable = periodFilter?.periodObservable?.subscribe { period ->
            onPeriodSelected(period)
        }
        categorySelectionDisposable?.dispose()
        categorySelectionDisposable = BalanceChart.selectionStream?.subscribe { event ->
            onCategorySelectedEvent(event)
        }
        carbonViewDisposable?.dispose()
        carbonViewDisposable = periodFilter?.carbonObservable?.subscribe { selected ->
            onCarbonViewToggled(selected)
        }
    }

    private fun onPeriodSelected(period: PeriodRange?) {
        // The period is stored before the readiness check, so a selection made while another tab
        // is shown is remembered.
        if (selectedPeriod != period) {
            statsResponse = null
            selectedPeriod = period
        }
        if (!isPeriodFilterReady()) {
            return
        }
        if (statsResponse == null) {
            // A pending period wins over the emitted one and is used up here, even when the
            // custom-range check below then skips the load.
            val periodToLoad = pendingPeriod ?: period
            pendingPeriod = null
            if (isSubcategory()) {
                // A subcategory screen reports the period it loads back through its launcher.
                CategoryStatsActivity.Launcher.returnPeriodResult(activity, periodToLoad)
            }
            // A custom range without both dates cannot be queried; statsResponse stays null, so a
            // later emission tries again.
            if (periodToLoad?.period == PeriodOption.CUSTOM && (periodToLoad.dateStart == null || periodToLoad.dateEnd == null)) {
                return
            }
            clearItems()
            statsRequest = PfmRepository().getPeriodStat(periodToLoad, categoryId2)
            val request = statsRequest
            if (request != null) {
                StreamCache.evict(request)
                startStatsRequest(request)
            }
            return
        }
        // A reply already exists. If the list is empty, for example because the callback cleared
        // it while this tab was not selected, the reply is drawn again without a new request.
        val items = adapter.items
        if (items != null && items.isEmpty()) {
            statsResponse?.let { renderStats(it) }
        }
    }

    private fun onCategorySelectedEvent(event: ChartBarData) {
        if (!isPeriodFilterReady()) {
            return
        }
        if (event.category?.id != categoryId2) {
            return
        }
        // The bar's dates keep the selected period option, or ONE_MONTH when none is set. The
        // callback's option check then passes, except when selectedPeriod is null: ONE_MONTH
        // differs from null, so the reply is stored but not drawn.
        val newPeriod = PeriodRange(selectedPeriod?.period ?: PeriodOption.ONE_MONTH, event.startDate, event.endDate)
        if (isSubcategory()) {
            CategoryStatsActivity.Launcher.returnPeriodResult(activity, newPeriod)
        }
        // selectedPeriod is left unchanged, and statsRequest now points at this request, so
        // onDestroy closes this one.
        statsRequest = PfmRepository().getPeriodStat(newPeriod, categoryId2)
        val request = statsRequest
        if (request != null) {
            StreamCache.evict(request)
            startStatsRequest(request)
        }
    }

    private fun onCarbonViewToggled(selected: Boolean) {
        // A repeated value is ignored. A real switch redraws the stored reply in the other mode
        // without a new request, and does nothing when no reply is loaded.
        if (!isPeriodFilterReady() || carbonViewSelected == selected) {
            return
        }
        carbonViewSelected = selected
        clearItems()
        statsResponse?.let { renderStats(it) }
    }

    private fun startStatsRequest(request: CachedRequest) {
        // TimeSlotModule gets a lambda that resubscribes the observables, and the request is tied
        // to this fragment with a new PfmCategoryStatsCallback that receives the reply.
        val timeSlotModule = TimeSlotModule(this, {
            subscribeObservables()
        })
        val viewController = FragmentViewController(this, R.id.shimmer)
        ScreenTracker.trackFragment(this, request, PfmCategoryStatsCallback(this, timeSlotModule, viewController))
    }

    override fun onResume() {
        super.onResume()
        // Once categories are loaded, a return to the fragment is tracked here; the first load is
        // tracked from renderStats instead.
        if (!categories.isNullOrEmpty()) {
            val category = BundleHelper.findCategory(categories, categoryId2)
            if (category != null) {
                trackCategoryView(category)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases all three subscriptions and the tab listener, then closes only the latest
        // request held in statsRequest.
        categorySelectionDisposable?.dispose()
        categoriesDisposable?.dispose()
        carbonViewDisposable?.dispose()
        tabSelectedListener?.let { tabLayout?.removeOnTabSelectedListener(it) }
        statsRequest?.let { ScreenTracker.onFragmentClosed(this, it) }
    }

    internal fun renderStats(stats: PfmData) {
        val items = ArrayList<PagingItem>()
        // The first stat's currency is used for every total; an empty list falls back to a string
        // resource.
        val firstCategoryStats = stats.pfmCategoryStatsList.firstOrNull()
        val currency = firstCategoryStats?.money?.currency ?: getString(R.string.pfm_category_stats_fragment2_currency)

        // Exactly one summary row is added: the carbon summary when carbon data is usable, else
        // the period summary.
        if (isCarbonDataAvailable(stats)) {
            addCarbonSummary(stats, currency, items)
        } else {
            addPeriodSummary(stats, currency, items)
        }
        // The header row (-5503) needs at least one stat and the category found in this reply's
        // own category list.
        if (stats.pfmCategoryStatsList.isNotEmpty()) {
            val category = BundleHelper.findCategory(stats.pfmCategories, categoryId2)
            if (category != null) {
                items.add(PagingItem(-5503, category, true))
            }
        }
        if (!analyticsSent) {
            analyticsSent = true
            // Uses the categories field, which the callback sets from the same reply just before
            // renderStats; root categories send nothing here because sendRootAnalytics is false.
            BundleHelper.findCategory(categories, categoryId2)?.let { trackCategoryView(it, false) }
        }
        // Largest absolute values first
        val sortedList = stats.pfmCategoryStatsList.sortedWith { o1, o2 ->
            val amount2 = if (isCarbonViewActive()) Math.abs(o2.carbonFootprint) else Math.abs(o2.money.amount)
            val amount1 = if (isCarbonViewActive()) Math.abs(o1.carbonFootprint) else Math.abs(o1.money.amount)
            compareValues(amount2, amount1)
        }
        // Each row carries its stat and the current carbon mode. For example, money amounts -120,
        // 45 and -30 keep that order because 120 > 45 > 30.
        for (categoryStats in sortedList) {
            items.add(PagingItem(-5501, ValueFlag(categoryStats, isCarbonViewActive()), true))
        }

        recyclerView?.let { ViewCompat.setNestedScrollingEnabled(it, false) }
        recyclerView?.isFocusable = false
        replaceItems(items)
        recyclerView?.isFocusable = true
    }

    private fun isCarbonDataAvailable(stats: PfmData): Boolean {
        if (!isCarbonEstimationAvailable()) {
            return false
        }
        // Usable when the summed footprint is zero or more. Footprints 1.5 and -0.5 total 1.0 and
        // give the carbon summary, a total of -2.0 gives the period summary, and an empty list
        // sums to 0 and counts as usable.
        return stats.pfmCategoryStatsList.sumOf { categoryStat ->
            categoryStat.carbonFootprint
        }.let { it >= 0 }
    }

    private fun addCarbonSummary(stats: PfmData, currency: String, items: java.util.ArrayList<PagingItem>) {
        // The money total adds every stat's amount, signs included, under the first stat's
        // currency.
        val totalAmount = Money(stats.pfmCategoryStatsList.sumOf { it.money.amount }, currency)
        val formattedAmount = BundleHelper.formatMoney(totalAmount, Money.SYMBOL_AMOUNT_FORMATTER as Formatter)
        // In carbon mode formatPeriodRangeText gives a fixed label and formatPeriodRangeCarbonText
        // gives the dated text; outside it the two swap, so the title and first value change roles
        // with the mode.
        val dateText = formatPeriodRangeText(
            stats.pfmPeriodContainer?.period,
            stats.pfmPeriodContainer?.dateStart,
            stats.pfmPeriodContainer?.dateEnd
        )

        val carbonAmount = stats.pfmCategoryStatsList.sumOf { it.carbonFootprint }
        // A zero total uses the plain row text. Any other total fills the template's value with
        // two decimals in the default locale, so 3.456 becomes 3.46.
        val carbonText = if (carbonAmount == 0.0) {
            EncodedStringLoader.getDecodedString(R.string.carbon_transaction_row).toString()
        } else {
            Localizer.of(EncodedStringLoader.getDecodedString(R.string.carbon_transaction_row_2).toString())
                .put(
                    "value",
                    java.lang.String.format("%.2f", stats.pfmCategoryStatsList.sumOf { it.carbonFootprint }),
                ).build().toString()
        }

        // The info link is hidden on subcategory screens; it opens a web page whose address is the
        // default base URL followed by a path from a string resource.
        items.add(PagingItem(-5504, CarbonSummary(
            title = dateText,
            subtitle = formattedAmount,
            firstValue = formatPeriodRangeCarbonText(
                stats.pfmPeriodContainer?.period,
                stats.pfmPeriodContainer?.dateStart,
                stats.pfmPeriodContainer?.dateEnd
            ),
            secondValue = carbonText,
            highlighted = isCarbonViewActive(),
            infoVisible = !isSubcategory(),
            onInfoClick = {
                startActivity(
                    WebActivity.createIntent(
                        context,
                        null,
                        "${BaseWebService.getDefaultBaseUrl()}${EncodedStringLoader.getDecodedString(R.string.pfm_category_stats_fragment2)}",
                        null,
                        null,
                        null,
                        true,
                        true,
                        false,
                        false
                    )
                )
            }
        ), false))
    }

    private fun addPeriodSummary(stats: PfmData, currency: String, items: java.util.ArrayList<PagingItem>) {
        val totalAmount = Money(stats.pfmCategoryStatsList.sumOf { it.money.amount }, currency)
        val dateText = formatPeriodRangeText(
            stats.pfmPeriodContainer?.period,
            stats.pfmPeriodContainer?.dateStart,
            stats.pfmPeriodContainer?.dateEnd
        )
        // Unlike the carbon row, which holds preformatted text, this row holds the date label and
        // the unformatted Money total.
        items.add(PagingItem(-5502, Pair(dateText, totalAmount), false))
    }

    /**
     * View types match the PagingItem codes: -5502 period summary, -5504 carbon summary, -5503
     * category header. Any other code, which is -5501 for stat rows, gets the stat cell built with
     * the subcategory and carbon flags.
     */
    override fun createViewHolder(viewType: Int): ListItemView {
        return when (viewType) {
            -5502 -> {
                SubheaderRow2(context)
            }

            -5504 -> {
                CarbonSubheaderCell(context)
            }

            -5503 -> {
                PfmCategoryStatCell(context)
            }

            else -> PfmCategoryStatCell2(context, isSubcategory(), isCarbonEstimationAvailable())
        }
    }

    /**
     * A Category item, which comes only from the header row, opens CategoryActivity with the
     * reply's dates. A stat row's category is looked up in categories and skipped if missing; it
     * opens CategoryActivity on a subcategory screen, or a new stats screen for a root category.
     */
    override fun bindItem(item: Any?, holder: ItemViewHolder, pagingItem: PagingItem) {
        if (item is Category) {
            startActivity(
                CategoryActivity.createIntent(
                    context,
                    item,
                    statsResponse?.pfmPeriodContainer?.dateStart,
                    statsResponse?.pfmPeriodContainer?.dateEnd,
                    isCarbonEstimationAvailable(),
                    isCarbonViewActive(),
                )
            )
            return
        } else {
            val category = BundleHelper.findCategory(categories, (item as ValueFlag).value.categoryId)
            if (category != null) {
                if (isSubcategory()) {
                    startActivity(
                        CategoryActivity.createIntent(
                            context,
                            category,
                            statsResponse?.pfmPeriodContainer?.dateStart,
                            statsResponse?.pfmPeriodContainer?.dateEnd,
                            isCarbonEstimationAvailable(),
                            isCarbonViewActive(),
                        )
                    )
                } else {
                    CategoryStatsActivity.Launcher.launchFor(
                        parentFragment,
                        category,
                        statsResponse?.pfmPeriodContainer,
                        updateEmptyView
                    )
                }
            }
        }
    }


    private fun isSubcategory(): Boolean {
        // Any id that is not single-segment counts as a subcategory.
        return !Category.isSingleSegmentId(categoryId2)
    }

    private fun isSpendingsCategory(): Boolean {
        return Category.extractRootId(categoryId2).equals(RootCategory.SPENDINGS.id)
    }

    /**
     * Outside carbon mode, ONE_MONTH gives month and year. THREE_MONTHS gives month and year when
     * start and end share a month index; otherwise it gives the start's short month and the end's
     * short month plus year. Any other option gives two full numeric dates. Carbon mode gives a
     * fixed string.
     */
    private fun formatPeriodRangeText(period: PeriodOption?, dateStart: DateValue?, dateEnd: DateValue?): String {
        return when {
            !isCarbonViewActive() && period == PeriodOption.ONE_MONTH -> {
                formatMonthYear(dateStart)
            }
            !isCarbonViewActive() && period == PeriodOption.THREE_MONTHS -> {
                // Two null dates compare equal here and fall into formatMonthYear, which puts an
                // empty date into the template.
                if (dateStart?.let { BundleHelper.monthIndex(it) } == dateEnd?.let { BundleHelper.monthIndex(it) }) {
                    formatMonthYear(dateStart)
                } else {
                    Localizer.of(getString(R.string.pfm_category_stats_fragment2_7))
                        .put(
                            "dateStart",
                            dateStart?.format("MMM"),
                        ).put(
                            "dateEnd",
                            "${dateEnd?.format("MMM")} " +
                                "${dateEnd?.format(DateValue.NUMERICAL_YEAR_DATE_FORMATTER)}",
                        ).build().toString()
                }
            }
            !isCarbonViewActive() -> {
                Localizer.of(getString(R.string.pfm_category_stats_fragment2_7))
                    .put(
                        "dateStart",
                        dateStart?.format(DateValue.NUMERICAL_SEPARATED_DAY_MONTH_YEAR_DATE_FORMATTER),
                    ).put(
                        "dateEnd",
                        dateEnd?.format(DateValue.NUMERICAL_SEPARATED_DAY_MONTH_YEAR_DATE_FORMATTER),
                    ).build().toString()
            }
            else -> {
                return getString(R.string.pfm_category_stats_fragment2_3)
            }
        }
    }

    private fun formatMonthYear(date: DateValue?): String {
        return Localizer.of(getString(R.string.pfm_category_stats_fragment2_5))
            .put(
                "date",
                date?.format(DateValue.LITERAL_MONTH_YEAR_DATE_FORMATTER).orEmpty(),
            ).build().toString()
    }

    /**
     * Mirrors formatPeriodRangeText with other templates: it gives dated text only in carbon mode
     * and a fixed string otherwise.
     */
    private fun formatPeriodRangeCarbonText(period: PeriodOption?, dateStart: DateValue?, dateEnd: DateValue?): String {
        return when {
            isCarbonViewActive() && period == PeriodOption.ONE_MONTH -> {
                formatMonthYearCarbon(dateStart)
            }
            isCarbonViewActive() && period == PeriodOption.THREE_MONTHS -> {
                if (dateStart?.let { BundleHelper.monthIndex(it) } == dateEnd?.let { BundleHelper.monthIndex(it) }) {
                    formatMonthYearCarbon(dateStart)
                } else {
                    Localizer.of(getString(R.string.pfm_category_stats_fragment2_6))
                        .put(
                            "dateStart",
                            dateStart?.format("MMM"),
                        ).put(
                            "dateEnd",
                            "${dateEnd?.format("MMM")} " +
                                "${dateEnd?.format(DateValue.NUMERICAL_YEAR_DATE_FORMATTER)}",
                        ).build().toString()
                }
            }
            isCarbonViewActive() -> {
                Localizer.of(getString(R.string.pfm_category_stats_fragment2_6))
                    .put(
                        "dateStart",
                        dateStart?.format(DateValue.NUMERICAL_SEPARATED_DAY_MONTH_YEAR_DATE_FORMATTER),
                    ).put(
                        "dateEnd",
                        dateEnd?.format(DateValue.NUMERICAL_SEPARATED_DAY_MONTH_YEAR_DATE_FORMATTER),
                    ).build().toString()
            }
            else -> {
                return getString(R.string.pfm_category_stats_fragment2_2)
            }
        }
    }

    private fun formatMonthYearCarbon(date: DateValue?): String {
        return Localizer.of(getString(R.string.pfm_category_stats_fragment2_4))
            .put(
                "date",
                date?.format(DateValue.LITERAL_MONTH_YEAR_DATE_FORMATTER).orEmpty(),
            ).build().toString()
    }

    private fun isCarbonEstimationAvailable(): Boolean {
        // Needs the argument flag and a category that is the spendings root or lies under it;
        // isCarbonViewActive applies the same category rule to the toggle.
        return updateEmptyView &&
            (isSpendingsCategory() || categoryId2.equals(RootCategory.SPENDINGS.id))
    }

    private fun isCarbonViewActive(): Boolean {
        return carbonViewSelected &&
            (isSpendingsCategory() || categoryId2.equals(RootCategory.SPENDINGS.id))
    }

    internal fun isPeriodFilterReady(): Boolean {
        // A host that is not a TabbedActivity has no tab layout, so the fragment is always ready;
        // otherwise it is ready only while its category's type tab is selected.
        return tabLayout == null || PfmFragment.isSelectedTab(
            this,
            PfmFragment.pfmTypeFromId(categoryId2),
        )
    }

    private fun trackCategoryView(category: Category, sendRootAnalytics: Boolean = true) {
        if (!isPeriodFilterReady()) {
            return
        }
        // Root categories send analytics only when sendRootAnalytics is true; subcategories always
        // send, with their label.
        if (Category.isSingleSegmentId(category.id)) {
            if (sendRootAnalytics) {
                PfmFragment.pfmTypeFromId(category.categoryRootId).sendAnalytics(R.string.pfm_category_stats_fragment2_send_analytics, R.string.carbon_subheader_cell_track_event_2)
            }
        } else {
            PfmFragment.pfmTypeFromId(category.categoryRootId).sendAnalytics(R.string.pfm_category_stats_fragment2_send_analytics_2, R.string.pfm_category_stats_fragment2_send_analytics_3, category.label)
        }
    }

    companion object {
        fun newInstance(categoryId: String?, period: PeriodRange?, carbonEstimationAvailable: Boolean, carbonViewSelected: Boolean): PfmCategoryStatsFragment2 {
            // These keys match those read in onCreate and by the lazy properties; if the two sides
            // differ, the reads get their defaults.
            val bundle = Bundle().apply {
                putString("EXTRA_PFM_CATEGORY_ID", categoryId)
                putSerializable("EXTRA_SELECTED_PFM_PERIOD_CONTAINER", period)
                putBoolean("EXTRA_PFM_IS_CARBON_ESTIMATION_ENABLED", carbonEstimationAvailable)
                putBoolean("EXTRA_PFM_IS_CARBON_VIEW_SELECTED", carbonViewSelected)
            }
            return BaseFragment.newInstance(PfmCategoryStatsFragment2::class.java, bundle)
        }
    }
}
