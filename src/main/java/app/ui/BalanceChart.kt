/*
 * Turns a list of CategorySummary records into a horizontally scrollable bar chart, one bar slot
 * per month or per chunk of months, and publishes bar selections on the shared BarSelectionHolder
 * subject. onCreateView fills the lateinit statsByMonth through buildStats, then bindChart clears
 * the chart, styles the axes, sets the bar data, fixes the visible window and attaches listeners,
 * in that order. A bar's x value is the position of its key in statsByMonth, and the label
 * formatter, focusBar and getStatKeyAt all map between the two the same way. Taps go through
 * focusBar, which highlights, emits ChartBarData and centers the bar. While a fling is running,
 * the centering waits in pendingScroll until computeScroll picks it up.
 */
package app.ui

import io.reactivex.subjects.BehaviorSubject
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.cm_prod.bad.R
import com.e_i.bad.views.pfm.MultilineWithHighlightXAxisRenderer
import com.e_i.bad.views.pfm.OffsetAxisRenderer
import com.e_i.bad.views.pfm.RoundedGradientBarChartRenderer
import com.e_i.bad.views.pfm.RoundedOffsetGradientBarDataSet
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.BarLineChartTouchListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import java.util.Calendar
import java.util.TreeMap
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.absoluteValue
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * A list item that draws CategorySummary totals as bars per month or per group of months in a
 * fixed, scrollable window, and publishes bar selections on BarSelectionHolder.
 */
class BalanceChart(
    private val transactions: List<CategorySummary>,
    private val showAxisLabels: Boolean = true,
    private val mode: OperationsFilterType = OperationsFilterType.INCOMES_AND_SPENDINGS,
    private var period: BarGrouping = BarGrouping.ONE_MONTH,
    private val category: Category? = null,
    private val carbonMode: Boolean = false
): ListItem3(R.layout.re_element_pfm_balance) {

    /**
     * Centering action saved by focusBar while pendingCenter is set; computeScroll runs it about
     * 10 ms later and clears it, so only the most recent request survives.
     */
    private var pendingScroll: Runnable? = null
    /**
     * Set on every computeScroll call and reset one second after a normal scroll step, or at once
     * when a pending centering is taken up.
     */
    private var pendingCenter = false
    /**
     * Key order defines bar x positions, so it must not change between buildStats and any index
     * lookup.
     */
    private lateinit var statsByMonth: TreeMap<DateSpan, List<LabeledValue>>
    private lateinit var chart: BarChart

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = super.onCreateView(inflater, container)

        chart = view.findViewById(R.id.chart)

        // Subject is shared across instances through the holder; as a BehaviorSubject it replays
        // the latest selection to each new subscriber.
        if (BarSelectionHolder.selection == null)
            BarSelectionHolder.selection = BehaviorSubject.create<ChartBarData?>()

        // Must run before bindChart, which reads statsByMonth; reading the lateinit field earlier
        // throws.
        buildStats(period)
        bindChart(statsByMonth)

        return view
    }

    private fun buildStats(grouping: BarGrouping) {
        statsByMonth = TreeMap()
        // A null filter keeps every category; this includes PFM_CATEGORY with no category.
        val categoryFilter = when(mode) {
            OperationsFilterType.ONLY_SPENDINGS -> RootCategory.SPENDINGS.id
            OperationsFilterType.ONLY_INCOMES -> RootCategory.INCOME.id
            OperationsFilterType.PFM_CATEGORY -> category?.id
            else -> null
        }
        // Works on a copy so that padding never changes the constructor's list.
        val list = ArrayList(transactions)

        // Padding only applies to three-month grouping, so the other groupings chunk only the
        // months present in the data.
        if (grouping == BarGrouping.THREE_MONTHS)
            fillEmptyMonths(list, categoryFilter, BarGrouping.THREE_MONTHS.numberOfMonthsToGroup)

        // groupBy keeps first-seen order, so the months are chunked in the list's order, with
        // padded months in front and behind.
        val stats = list
            .filter { categoryFilter == null || it.categoryId == categoryFilter }
            .groupBy { it.dateStart.timeInMillis }
            .mapKeys { DateValue(it.key) }

        // A chunk holds up to numberOfMonthsToGroup months, and the last may be shorter: seven
        // months grouped by 3 give chunks of 3, 3 and 1.
        stats.keys
            .chunked(grouping.numberOfMonthsToGroup)
            .associateTo(statsByMonth) { months ->
                val periodStats = if (mode == OperationsFilterType.INCOMES_AND_SPENDINGS)
                    // In balance mode the months of each chunk are summed per category.
                    months.flatMap { stats[it] ?: emptyList() }
                        .groupBy { it.categoryId }
                        .map { (label, items) -> LabeledValue(label, items.sumOf { it.money.amount }) }
                else
                    listOf(LabeledValue(categoryFilter, months.sumOf { month ->
                        stats[month]?.sumOf {
                            // Carbon values only apply to the single-value modes; balance mode
                            // always sums money.
                            if (carbonMode) it.carbonFootprint
                            else it.money.amount
                        } ?: 0.0
                    }))
                // A Jan, Feb, Mar chunk gives a span from the first month's start to the end of
                // March; a duplicate span would overwrite an earlier entry in the TreeMap.
                DateSpan(months.firstOrNull(), months.lastOrNull()?.endOfMonth()) to periodStats
            }
    }

    // Pads the list with zero-value months so that the periods line up with the grouping
    private fun fillEmptyMonths(
        list: ArrayList<CategorySummary>,
        category: String?,
        monthsNumber: Int) {
        // Currency, year and month come from the first record; an empty list gives null and skips
        // the leading padding.
        val currency = list.firstOrNull()?.money?.currency
        val startYear = list.firstOrNull()?.dateStart?.yearOf()
        val startMonth = list.firstOrNull()?.dateStart?.monthOf()

        if (startMonth != null) {
            // Each insert goes to index 0, so the leading entries end up in ascending order. With
            // startMonth 4, four entries are added for monthIndex 1 to 4, Calendar.MONTH 0 to 3,
            // all before the original first record.
            for (monthIndex in startMonth downTo 1) {
                // Only day, month and year are set, so the time of day stays that of the current
                // moment.
                Calendar.getInstance().apply {
                    set(Calendar.DAY_OF_MONTH, getActualMinimum(Calendar.DAY_OF_MONTH))
                    set(Calendar.MONTH, monthIndex - 1)
                    set(Calendar.YEAR, startYear ?: 0)
                }.let {calendar ->
                    list.add(0, CategorySummary(
                        categoryId = category ?: "",
                        dateStart = DateValue(calendar.timeInMillis),
                        dateEnd = DateValue(calendar.timeInMillis).endOfMonth(),
                        money = Money(0.0, currency),
                        transactionsCount = 0,
                        carbonFootprint = 0.0))
                }
            }
        }

        // Read after the leading padding; an empty list gives 0 for both.
        val endMonth = list.lastOrNull()?.dateStart?.monthOf() ?: 0
        val endYear = list.lastOrNull()?.dateStart?.yearOf() ?: 0

        // Count is monthsNumber - endMonth % monthsNumber - 1. With 3 and endMonth 4 that is 1
        // entry at Calendar.MONTH 5; endMonth 6 gives 2; endMonth 5 gives an empty range. Months
        // past 11 roll into the next year under Calendar's default lenient mode.
        for (monthIndex in 1..monthsNumber - (endMonth % monthsNumber) - 1) {
            Calendar.getInstance().apply {
                set(Calendar.DAY_OF_MONTH, getActualMinimum(Calendar.DAY_OF_MONTH))
                set(Calendar.MONTH, monthIndex + endMonth)
                set(Calendar.YEAR, endYear)
            }.let {calendar ->
                list.add(
                    CategorySummary(
                        categoryId = category ?: "",
                        dateStart = DateValue(calendar.timeInMillis),
                        dateEnd = DateValue(calendar.timeInMillis).endOfMonth(),
                        money = Money(0.0, currency),
                        transactionsCount = 0,
                        carbonFootprint = 0.0))
            }
        }
    }

    private fun bindChart(stats: Map<DateSpan, List<LabeledValue>>) {
        // Drops the previous data and highlights before new renderers and data sets are installed.
        chart.clear()

        styleAxes(stats, chart)

        // Data is set before configureChart because the visible-range limits scale against the
        // x-axis range, which is only known once data is present.
        chart.data = buildBarData(stats, chart)

        configureChart(chart)
        attachListeners(stats, chart)

        // Disable logging
        chart.setLogEnabled(false)
    }

    /**
     * Footnote text properties go to the left Y axis and the X axis only; the right axis keeps
     * library defaults.
     */
    private fun styleAxes(stats: Map<DateSpan, List<LabeledValue>>, barChart: BarChart) {
        TextStyleResolver
            .resolveTextProperties(barChart.context, R.style.TextStyle_Footnote)
            .let { chartText ->
                listOf(barChart.axisLeft, barChart.xAxis).forEach { axis ->
                    chartText.typeface?.let { axis.typeface = it }
                    chartText.fontSize?.let { axis.textSize = it.dpToPx() }
                    chartText.fontColor?.let { axis.textColor = it }
                }
            }
        // --- Axis offset
        listOf(barChart.axisLeft, barChart.axisRight).forEach { axis ->
            axis.setDrawAxisLine(false)
            axis.setDrawZeroLine(true)
            axis.xOffset = barChart.context.resources.getDimension(R.dimen.dimens_s).pxToDp()
            // Uses the chart field's context; bindChart passes that same chart as barChart, so
            // both are the same view.
            axis.gridColor = ContextCompat.getColor(chart.context, R.color.fill_secondary)
            axis.zeroLineColor = ContextCompat.getColor(chart.context, R.color.fill_secondary)
            // Resolved through the application context by the dimen() helper below, not the
            // chart's context.
            axis.zeroLineWidth = R.dimen.dimens_0.dimen()
        }

        // The same chart_axis_label_size offset is given to both axis renderers and to every data
        // set in buildBarData, which keeps labels and bars aligned.
        barChart.rendererLeftYAxis = OffsetAxisRenderer(
            viewPortHandler = barChart.viewPortHandler,
            yAxis = barChart.axisLeft,
            trans = barChart.getTransformer(YAxis.AxisDependency.LEFT),
            offset = chart.context.resources.getDimension(R.dimen.chart_axis_label_size)
        )

        barChart.rendererRightYAxis = OffsetAxisRenderer(
            viewPortHandler = barChart.viewPortHandler,
            yAxis = barChart.axisRight,
            trans = barChart.getTransformer(YAxis.AxisDependency.RIGHT),
            offset = chart.context.resources.getDimension(R.dimen.chart_axis_label_size)
        )

        // --- Draw labels on Y axis
        barChart.axisLeft?.setDrawLabels(showAxisLabels)
        // The right axis still draws its grid and zero line, just no labels.
        barChart.axisRight?.setDrawLabels(false)

        barChart.setDrawBorders(false)

        // Remove negative Y-axis for non-balance modes
        if (mode != OperationsFilterType.INCOMES_AND_SPENDINGS) {
            // Balance mode can plot negated values below zero, so only the other modes pin the
            // axis at zero.
            barChart.axisLeft.axisMinimum = 0f
            barChart.axisRight.axisMinimum = 0f
        }

        // --- X axis
        barChart.description = null
        barChart.legend?.isEnabled = false

        // The X renderer is built with the left-axis transformer, matching how focusBar centers on
        // the left axis.
        barChart.setXAxisRenderer(MultilineWithHighlightXAxisRenderer(
            viewPortHandler = barChart.viewPortHandler,
            xAxis = barChart.xAxis,
            trans = barChart.getTransformer(YAxis.AxisDependency.LEFT),
            chart = barChart
        ))

        barChart.xAxis?.setDrawAxisLine(false)
        barChart.xAxis?.setDrawGridLines(false)
        // Granularity 1 gives at most one label per bar index, so the formatter only receives
        // whole positions.
        barChart.xAxis?.granularity = 1f
        barChart.xAxis?.position = XAxis.XAxisPosition.BOTTOM
        barChart.xAxis?.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String?  {
                // Looks the key up by position on each call. An x with no key gives "null" text in
                // both lines.
                val stats = stats.keys
                val statKeyAtIndex = stats.toList().getOrNull(value.toInt())
                var monthLabel = statKeyAtIndex?.start?.format("LLL")
                if (this@BalanceChart.period == BarGrouping.THREE_MONTHS) {
                    val startMonthNumber = statKeyAtIndex?.start?.monthOf()
                    val endMonthNumber = statKeyAtIndex?.end?.monthOf()
                    // A single-month chunk, such as the short last chunk, has equal start and end
                    // months and keeps one month name.
                    if (startMonthNumber != endMonthNumber)
                        statKeyAtIndex?.end?.let { monthLabel = "$monthLabel-${it.format("LLL")}" }
                }
                // The year always comes from the span start, so a span crossing New Year shows the
                // earlier year.
                val year = statKeyAtIndex?.start?.format("yy")
                return "$monthLabel\n$year"
            }
        }

        // Sum of a pixel dimension and the caption font size, leaving room under the plot for two
        // label lines.
        val textSize = barChart.context.resources.getDimension(R.dimen.dimens_xl) +
                (app.ui.TextStyleResolver
                    .resolveTextProperties(barChart.context, R.style.TextStyle_Caption)
                    .fontSize ?: 0f)
        // Room below the plot for the two-line month and year labels; the setter takes dp, as for xOffset.
        barChart.extraBottomOffset = textSize.pxToDp()
    }

    private fun buildBarData(stats: Map<DateSpan, List<LabeledValue>>, barChart: BarChart): BarData {
        val incomes = ArrayList<BarEntry>()
        val spendings = ArrayList<BarEntry>()
        val spendingIncomeBalances = ArrayList<BarEntry>()
        val balancesSpendings = ArrayList<BarEntry>()
        val category = ArrayList<BarEntry>()

        // Each key gives at most one entry per list at x = its position; a period with neither
        // income nor spending leaves an empty slot.
        stats.forEach { (month, records) ->
            val index = stats.keys.indexOf(month).toFloat()
            // Sum over all labels, used only for PFM_CATEGORY.
            val totalBalance = LabeledValue(value = records.sumOf { it.value ?: 0.0 })

            val income = records.find { it.label == RootCategory.INCOME.id }
            val spending = records.find { it.label == RootCategory.SPENDINGS.id }

            // Single-value modes hold one LabeledValue per period, labelled with the filter id, so
            // find matches only the record for that mode. Other modes read the per-category sums.
            when (mode) {
                OperationsFilterType.ONLY_SPENDINGS ->
                    if (spending != null) spendings.add(spending.toAbsEntry(index))
                OperationsFilterType.ONLY_INCOMES ->
                    if (income != null) incomes.add(income.toEntry(index))
                OperationsFilterType.PFM_CATEGORY ->
                    category.add(totalBalance.toAbsEntry(index))
                else -> {
                    if (income != null) {
                        incomes.add(income.toEntry(index))
                        if (spending != null) {
                            // For income 100 and spending 60 this gives incomes 100,
                            // spendingIncomeBalances -100 and spendings 60. For income 40 and
                            // spending 90 it gives incomes 40, spendings -40 and balancesSpendings
                            // 90.
                            if (abs(income.value ?: 0.0) > abs(spending.value ?: 0.0)) {
                                spendingIncomeBalances.add(income.toNegatedEntry(index))
                                spendings.add(spending.toEntry(index))
                            } else {
                                spendings.add(income.toNegatedEntry(index))
                                balancesSpendings.add(spending.toEntry(index))
                            }
                        }
                    } else if (spending != null)
                        spendings.add(spending.toEntry(index))
                }
            }
        }

        // The four balance-mode sets share x positions and the bar width, so they overlap rather
        // than sit side by side; sets later in the BarData list are drawn over earlier ones.
        val groupedIncomeZeroBalance = RoundedOffsetGradientBarDataSet(
            spendingIncomeBalances,
            IntPair(
                ContextCompat.getColor(barChart.context, R.color.textAlert),
                ContextCompat.getColor(barChart.context, R.color.textAlert)
            ),
            barChart.context.resources.getDimension(R.dimen.chart_bar_width),
            barChart.context.resources.getDimension(R.dimen.chart_axis_label_size),
            isPositive = false
        )

        val groupedSpendingsZeroBalance = RoundedOffsetGradientBarDataSet(
            balancesSpendings,
            IntPair(
                ContextCompat.getColor(barChart.context, R.color.textSecondaryLight),
                ContextCompat.getColor(barChart.context, R.color.textSecondaryLight)
            ),
            barChart.context.resources.getDimension(R.dimen.chart_bar_width),
            barChart.context.resources.getDimension(R.dimen.chart_axis_label_size),
            false
        )

        val groupedSpendingsRoundedSet = RoundedOffsetGradientBarDataSet(
            spendings,
            IntPair(
                ContextCompat.getColor(barChart.context, R.color.positive),
                ContextCompat.getColor(barChart.context, R.color.positive2)
            ),
            barChart.context.resources.getDimension(R.dimen.chart_bar_width),
            barChart.context.resources.getDimension(R.dimen.chart_axis_label_size),
            mode != OperationsFilterType.INCOMES_AND_SPENDINGS
        )

        // Besides balance mode, this set alone serves ONLY_INCOMES, including in carbon mode,
        // where its entries hold carbon sums from buildStats.
        val groupedIncomesRoundedSet = RoundedOffsetGradientBarDataSet(
            incomes,
            IntPair(
                ContextCompat.getColor(barChart.context, R.color.negative),
                ContextCompat.getColor(barChart.context, R.color.negative2)
            ),
            barChart.context.resources.getDimension(R.dimen.chart_bar_width),
            barChart.context.resources.getDimension(R.dimen.chart_axis_label_size),
            true
        )

        // Without a category, the gradient falls back to fixed resource colours.
        val categoryBarDataSet = RoundedOffsetGradientBarDataSet(
            category,
            IntPair(
                this.category?.getStartColor(barChart.context)
                        ?: ContextCompat.getColor(barChart.context, R.color.positive),
                this.category?.getEndColor(barChart.context)
                        ?: ContextCompat.getColor(barChart.context, R.color.negative2)
            ),
            barChart.context.resources.getDimension(R.dimen.chart_bar_width),
            barChart.context.resources.getDimension(R.dimen.chart_axis_label_size),
            true
        )

        // Used only in carbon mode; it reuses the spendings list for ONLY_SPENDINGS and the
        // category list otherwise.
        val totalGroupedRoundedSet = RoundedOffsetGradientBarDataSet(
            if (mode == OperationsFilterType.ONLY_SPENDINGS) spendings else category,
            IntPair(
                ContextCompat.getColor(barChart.context, R.color.slider3),
                ContextCompat.getColor(barChart.context, R.color.slider4)
            ),
            barChart.context.resources.getDimension(R.dimen.chart_bar_width),
            barChart.context.resources.getDimension(R.dimen.chart_axis_label_size),
            true
        )

        val data = when(mode) {
            OperationsFilterType.ONLY_SPENDINGS ->
                BarData(listOf(if (carbonMode)
                    totalGroupedRoundedSet
                else groupedSpendingsRoundedSet))
            OperationsFilterType.ONLY_INCOMES ->
                BarData(listOf(groupedIncomesRoundedSet))
            OperationsFilterType.PFM_CATEGORY ->
                BarData(listOf(if (carbonMode)
                    totalGroupedRoundedSet
                else categoryBarDataSet))
            else -> BarData(listOf(groupedIncomeZeroBalance, groupedSpendingsZeroBalance, groupedSpendingsRoundedSet, groupedIncomesRoundedSet))
        }

        data.setDrawValues(false)
        // Width is in x units, so with one slot per index each bar fills a fifth of its slot.
        data.barWidth = 0.2f

        // A new renderer is installed on every bind, together with the new data.
        barChart.renderer = RoundedGradientBarChartRenderer(barChart.context, barChart, barChart.animator, barChart.viewPortHandler)

        return data
    }

    private fun attachListeners(stats: Map<DateSpan, List<LabeledValue>>, barChart: BarChart) {
        barChart.setOnChartValueSelectedListener(object: OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                // Taps go through focusBar with its defaults, so each selection is published and
                // the bar is centered.
                h?.let { focusBar(it.x.toInt()) }
            }

            override fun onNothingSelected() {}

        })

        // The third argument is the drag trigger distance handed to the library's listener.
        barChart.setOnTouchListener(object : BarLineChartTouchListener(barChart, barChart.viewPortHandler.matrixTouch, 3f) {
            public override fun performHighlight(h: Highlight?, e: MotionEvent?) {
                // Unlike the library default, a second tap on the same bar keeps it highlighted
                // and does not fire the selection listener again.
                if (h != mLastHighlighted) {
                    mChart.highlightValue(h, true)
                    mLastHighlighted = h
                }
            }

            // Called each frame while a fling decelerates; it is where a centering saved by
            // focusBar gets run.
            override fun computeScroll() {
                pendingCenter = true
                // A centering request arrived while scrolling: stop the fling and run it shortly after
                pendingScroll?.let {
                    pendingCenter = false
                    stopDeceleration()
                    barChart.runDelayed({ it.run() }, 10)

                    pendingScroll = null
                    return
                }
                super.computeScroll()
                // Each step posts a reset, so the flag can drop about a second after a step even
                // while deceleration goes on, and the next step sets it again.
                barChart.runDelayed({ pendingCenter = false }, 1, TimeUnit.SECONDS)
            }
            // In balance mode the parent may intercept only while the window is at the start. All
            // other modes always keep the gesture in the chart.
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (mode == OperationsFilterType.INCOMES_AND_SPENDINGS) {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN ->
                            if (barChart.lowestVisibleX > 0 || barChart.highestVisibleX >= stats.size)
                                v.parent.requestDisallowInterceptTouchEvent(true)
                        MotionEvent.ACTION_UP ->
                            v.parent.requestDisallowInterceptTouchEvent(false)
                        MotionEvent.ACTION_MOVE ->
                            if (mode == OperationsFilterType.INCOMES_AND_SPENDINGS && barChart.lowestVisibleX > 0)
                                v.parent.requestDisallowInterceptTouchEvent(true)
                            else
                                v.parent.requestDisallowInterceptTouchEvent(false)
                    }
                } else {
                    v.parent.requestDisallowInterceptTouchEvent(true)
                }
                // The library handler still does dragging and highlighting after the parent flags
                // are set.
                return super.onTouch(v, event)
            }
        })
    }

    private fun configureChart(barChart: BarChart) {
        // Equal minimum and maximum fix the window at numberOfVisibleBars slots; with scaling off,
        // only horizontal dragging changes what is seen.
        barChart.setVisibleXRangeMinimum(period.numberOfVisibleBars.toFloat())
        barChart.setVisibleXRangeMaximum(period.numberOfVisibleBars.toFloat())

        barChart.setDoubleTapToZoomEnabled(false)
        barChart.setPinchZoom(false)
        barChart.setScaleEnabled(false)

        barChart.isDragYEnabled = false
        barChart.setVisible(true)

        // Runs on every bind, so rebuilding the chart replays the 1.5 s rise.
        barChart.animateY(1500, Easing.EaseInOutExpo)
    }

    fun focusBar(index: Int, animated: Boolean = true, sendEvent: Boolean = true) {
        // Highlights every data set that has an entry at x = index, using the set's position as
        // its data set index; each set is cast to BarDataSet.
        chart.data?.dataSets?.let { sets ->
            val matchingSets = sets.filter { set ->
                (set as BarDataSet).values
                    .map { entry -> entry.x }
                    .let { it.contains(index.toFloat()) }
            }
            val highlights = matchingSets.map { set ->
                Highlight(index.toFloat(), sets.indexOf(set), -1)
            }
            // highlightValues does not call the selection listener, so calling focusBar from
            // onValueSelected does not loop.
            chart.highlightValues(highlights.toTypedArray())
        }

        // Callers can pass false to move the selection without publishing; an index out of range
        // publishes null start and end.
        if (sendEvent) {
            val statKey = getStatKeyAt(index)
            BarSelectionHolder.selection?.onNext(ChartBarData(mode, index, statKey?.start, statKey?.end, period, category))
        }

        // During a fling the centering is stored and only runs when computeScroll is next called.
        if (pendingCenter && animated)
            pendingScroll = Runnable { chart.centerViewToAnimated(index.toFloat(), 0f, YAxis.AxisDependency.LEFT, 300L) }
        else if (animated)
            chart.centerViewToAnimated(index.toFloat(), 0f, YAxis.AxisDependency.LEFT, 300L)
        else
            chart.centerViewTo(index.toFloat(), 0f, YAxis.AxisDependency.LEFT)
    }

    /**
     * Requires onCreateView to have run, since statsByMonth is lateinit. Matching compares yearOf()
     * and dayOf() of the start and of the end, and the result is -1 when nothing matches.
     */
    fun indexOfPeriod(startDate: DateValue?, endDate: DateValue?): Int {
        // Linear scan over the keys; the first matching position wins, and it equals that bar's x
        // value.
        var index = 0
        statsByMonth.keys.toList().forEach { statKey ->
            if (statKey.start?.dayOf() == startDate?.dayOf() &&
                statKey.start?.yearOf() == startDate?.yearOf() &&
                statKey.end?.yearOf() == endDate?.yearOf() &&
                statKey.end?.dayOf() == endDate?.dayOf())
                return index
            else
                index++
        }

        return -1
    }

    /**
     * Gives -1 when there are no periods.
     */
    fun getLastIndex() =
        statsByMonth.size - 1

    /**
     * Copies the keys on each call and gives null for an index out of range.
     */
    fun getStatKeyAt(index: Int) =
        statsByMonth.keys.toList().getOrNull(index)

    /**
     * A null value becomes a zero-height bar.
     */
    private fun LabeledValue.toEntry(x: Float) =
        BarEntry(x, (value ?: 0.0).toFloat())

    /**
     * Spending in single-value modes is drawn upward whatever its sign.
     */
    private fun LabeledValue.toAbsEntry(x: Float) =
        BarEntry(x, (value ?: 0.0).toFloat().absoluteValue)

    /**
     * Null stays 0 instead of being negated.
     */
    private fun LabeledValue.toNegatedEntry(x: Float) =
        BarEntry(x, value?.let { -it.toFloat() } ?: 0f)

    companion object {
        // Creates the shared subject on first access, so subscribers and later charts use the same
        // one whoever comes first.
        val selectionStream: Observable<ChartBarData>?
            get() {
                if (BarSelectionHolder.selection == null)
                    BarSelectionHolder.selection = BehaviorSubject.create<ChartBarData?>()
                // RxJava subjects never emit null, so the selection stream is one of bars.
                @Suppress("UNCHECKED_CAST")
                return BarSelectionHolder.selection as Observable<ChartBarData>?
            }
    }
}

/**
 * Uses system display metrics, not those of the view's context.
 */
private fun Float.dpToPx(): Float = this * Resources.getSystem().displayMetrics.density

private fun Float.pxToDp(): Float = this / Resources.getSystem().displayMetrics.density

/**
 * Depends on the application context being available when it is called.
 */
private fun Int.dimen(): Float = EIApplication.getAppContext().resources.getDimension(this)

/**
 * The delay is converted to milliseconds and the action runs on the view's handler.
 */
private fun View.runDelayed(action: () -> Unit, delay: Long, unit: TimeUnit = TimeUnit.MILLISECONDS) {
    postDelayed(action, unit.toMillis(delay))
}
