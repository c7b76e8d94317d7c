/*
 * Builds and shows one chart from a ChartConfig: setChart picks the chart kind from the combined
 * flag or the first series' type (bar when there is none), inflates the matching layout into the
 * holder, sorts each series by key, turns the series into MPAndroidChart data sets and then sets
 * up axes, legend, marker and the fullscreen button. The fields chartConfig, dateFormat,
 * originValue, fullscreen and chart are written by setChart and read later by the builder and axis
 * methods, so setChart must set them before it inflates and binds. Date keys are plotted at their
 * sorted position (0, 1, 2…), while the real date value travels in the marker data. The fullscreen
 * button either opens the fullscreen activity or, when already fullscreen, finishes the hosting
 * activity.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.cm_prod.bad.R
import com.ei.spidengine.utils.spidchart.AxisDateValueFormatter
import com.ei.spidengine.utils.spidchart.SpidCustomMarkerView
import com.ei.spidengine.views.chart.SpidBarChartView
import com.ei.spidengine.views.chart.SpidBarDataSet
import com.ei.spidengine.views.chart.SpidCombinedChartView
import com.ei.spidengine.views.chart.SpidLineChartView
import com.ei.spidengine.views.chart.SpidPieChartView
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.DataSet
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.interfaces.datasets.IDataSet
import app.ui.CanvasFactory.TutorialPage

/**
 * The lazy view lookups below find their children only on first use, so the layout holding
 * button_fullscreen, chart_holder and chart_legend must already be inflated into this view before
 * setChart is called.
 */
class ChartContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Kept after setChart so the builders can read axis side, grid and scroll flags, origin
     * description and center text without getting the config passed in.
     */
    private var chartConfig: ChartConfig? = null

    /**
     * Nullable because setChart skips the button wiring when the layout has no fullscreen button.
     */
    private val fullscreenButton: ImageButton? by lazy { findViewById(R.id.button_fullscreen) }
    private val chartHolder: FrameLayout by lazy { findViewById(R.id.chart_holder) }
    private val legendLayout: LinearLayout by lazy { findViewById(R.id.chart_legend) }

    private var hasAutoOriginBars: Boolean = false
    /**
     * When non-null, line data gets a limit line at this value, and the y axis is widened to
     * include it.
     */
    private var originValue: Float? = null
    /**
     * When non-null, configureXAxis installs a date formatter with this pattern on the x axis.
     */
    private var dateFormat: String? = null

    /**
     * Replaced on every setChart; it stays null if the inflated root is not a Chart, and then
     * every later step that goes through chart does nothing.
     */
    private var chart: Chart<*>? = null
    /**
     * Chooses a MATCH_PARENT chart height, is passed to the legend renderer and decides what the
     * fullscreen button does.
     */
    private var fullscreen = false

    /**
     * Order matters: dateFormat and originValue are set first, then the chart view is created, and
     * only then is data bound, because binding casts chart and reads both fields.
     */
    fun setChart(config: ChartConfig, fullscreen: Boolean = false) {
        chartConfig = config
        this.fullscreen = fullscreen

        // Built before the entries are sorted and reused by the button's click listener.
        val intent = ChartFullscreenActivity.createIntent(context, config)
        val firstChart = config.data?.firstOrNull()
        val type = firstChart?.type ?: ChartSpec.ChartType.BAR

        // Only the first entry of the first series decides the date format for the whole chart.
        val firstEntry = firstChart?.entries?.firstOrNull()
        val key = firstEntry?.key
        dateFormat = null
        if (key?.type == CellValue.ValueType.DATE) {
            // A CUSTOM format uses its own expression, while other formats use the format's model.
            // It is cleared first and only set again when the first key is a date.
            dateFormat = if (key.format == CellValue.ValueFormat.CUSTOM) {
                key.formatExpression
            } else {
                key.format?.model
            }
        }

        // Read later by createLineData and stretchAxisToOrigin, so it has to be set before
        // createChartView and bindChartData.
        originValue = config.origin?.getComputedValue()

        // Must run before binding, since every set*Data method works on the freshly inflated
        // chart.
        createChartView(config.hasCombinedData, type)

        config.data?.let { chartData ->
            sortEntriesByKey(chartData)
            bindChartData(config, chartData, config.hasCombinedData, type)
        }

        // The marker gets its width limit in onMeasure.
        chart?.marker = SpidCustomMarkerView(context)

        ChartLegendHelper.setTouchMode(chart, config.interaction)
        updateLegend(config, type)

        // Pie charts return here, so their fullscreen button is neither shown nor wired.
        if (chart is SpidPieChartView) return
        fullscreenButton?.let { button ->
            button.setVisible(true)
            button.setOnClickListener { view -> onFullscreenClick(this, button, intent, view) }
        }
    }

    /**
     * Sorts each series' entry list in place, which changes the lists held by the config; lists
     * with zero or one entry are left alone, so the !! below only runs on a list known to be
     * non-null.
     */
    private fun sortEntriesByKey(data: ArrayList<ChartSpec>) {
        data.forEach { spec ->
            if ((spec.entries?.size ?: 0) > 1) {
                spec.entries!!.sortWith(
                    EntryKeyComparator()
                )
            }
        }
    }

    /**
     * Keeps the marker no wider than this container after each measure pass.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        (chart?.marker as? SpidCustomMarkerView)?.maxWidth = measuredWidth
    }

    /**
     * The chart library's own legend is always turned off; the custom legend is rendered into
     * legendLayout unless isLegendVisible is explicitly false, so null counts as visible.
     */
    private fun updateLegend(config: ChartConfig, type: ChartSpec.ChartType) {
        chart?.legend?.isEnabled = false
        if (config.isLegendVisible != false) {
            val seriesColors = ChartLegendHelper.getSeriesColors(context, config, type)
            ChartLegendHelper.renderLegend(legendLayout, config, seriesColors, fullscreen)
        }
    }

    /**
     * The combined flag wins over the type; PIE and HALF_PIE get the pie layout, LINE the line
     * layout, and every other type, GROUP_BAR included, the bar layout.
     */
    private fun createChartView(hasCombinedData: Boolean, type: ChartSpec.ChartType) {
        val layout = when {
            hasCombinedData -> R.layout.spid_item_generic_combined_chart
            type == ChartSpec.ChartType.PIE || type == ChartSpec.ChartType.HALF_PIE -> R.layout.spid_item_generic_pie_chart
            type == ChartSpec.ChartType.LINE -> R.layout.spid_item_generic_line_chart
            else -> R.layout.spid_item_generic_bar_chart
        }

        // Clears the previous chart so that repeated setChart calls do not stack charts.
        chartHolder.removeAllViews()
        // Inflating with the holder as parent but without attaching lets the XML layout params be
        // resolved for a FrameLayout before addView.
        chart = LayoutInflater.from(context).inflate(layout, chartHolder, false) as? Chart<*>
        chart?.let { chart ->
            chartHolder.addView(chart)
            val lp = chart.layoutParams
            // A half pie is 70% of the standard height, truncated: if spid_size_chart were 300 px,
            // it would get 210 px.
            val height = when {
                fullscreen -> ViewGroup.LayoutParams.MATCH_PARENT
                type == ChartSpec.ChartType.HALF_PIE -> (context.resources.getDimension(R.dimen.spid_size_chart) * 0.7F).toInt()
                else -> context.resources.getDimension(R.dimen.spid_size_chart).toInt()
            }
            lp.height = height
            chart.layoutParams = lp
        }
    }

    /**
     * Colors come per series, in the same order as data, so the index of a series selects its
     * color list.
     */
    private fun bindChartData(
        config: ChartConfig,
        data: ArrayList<ChartSpec>,
        hasCombinedData: Boolean,
        type: ChartSpec.ChartType
    ) {
        val seriesColors = ChartLegendHelper.getSeriesColors(context, config, type)

        // Colors are split by type in the original order so that the n-th LINE series gets the
        // n-th entry of lineColors; for types [BAR, LINE, BAR], lineColors is [c1] and barColors
        // is [c0, c2].
        if (hasCombinedData) {
            val lineColors = ArrayList<List<Int>>()
            val barColors = ArrayList<List<Int>>()
            data.forEachIndexed { index, spec ->
                if (spec.type == ChartSpec.ChartType.LINE) {
                    lineColors.add(seriesColors[index])
                } else {
                    barColors.add(seriesColors[index])
                }
            }

            val lineData = data.filter { it.type == ChartSpec.ChartType.LINE }
            val lineDataSets = buildLineDataSets(lineData, lineColors)

            val barData = data.filter { it.type == ChartSpec.ChartType.BAR || it.type == ChartSpec.ChartType.GROUP_BAR }
            val barDataSets = buildBarDataSets(barData, barColors)

            (chart as? SpidCombinedChartView)?.let { combinedChart ->
                setCombinedChartData(
                    combinedChart,
                    barDataSets,
                    lineDataSets,
                    data.any { it.type == ChartSpec.ChartType.GROUP_BAR }
                )
            }
            // Combined charts stop here; the single-type path below does not run for them.
            return
        }

        hasAutoOriginBars = data.any { it.type == ChartSpec.ChartType.BAR && it.isAutoOrigin == true }
        // buildDataSets filters data to the series that fit the type, so a LINE chart ignores its
        // bar series and the reverse.
        val dataSets = buildDataSets(type, data, seriesColors)

        // Each setter casts chart, so a layout whose root is of another chart class simply gets no
        // data.
        when (type) {
            ChartSpec.ChartType.PIE, ChartSpec.ChartType.HALF_PIE -> {
                (chart as? SpidPieChartView)?.let { pie ->
                    setPieChartData(pie, dataSets)
                }
            }
            ChartSpec.ChartType.LINE -> {
                (chart as? SpidLineChartView)?.let { line ->
                    setLineChartData(line, dataSets)
                }
            }
            else -> {
                (chart as? SpidBarChartView)?.let { bar ->
                    setBarChartData(
                        bar,
                        dataSets,
                        data.any { it.type == ChartSpec.ChartType.GROUP_BAR }
                    )
                }
            }
        }
    }

    /**
     * Colors are passed unfiltered while data is filtered, so in the builders a series' color
     * index is its position in the filtered list.
     */
    private fun buildDataSets(
        type: ChartSpec.ChartType,
        data: List<ChartSpec>,
        colors: List<List<Int>>
    ): List<DataSet<*>> {
        return when (type) {
            ChartSpec.ChartType.PIE, ChartSpec.ChartType.HALF_PIE -> buildPieDataSets(data, colors)
            ChartSpec.ChartType.LINE -> buildLineDataSets(data.filter { it.type == ChartSpec.ChartType.LINE }, colors)
            else -> buildBarDataSets(data.filter { it.type == ChartSpec.ChartType.BAR || it.type == ChartSpec.ChartType.GROUP_BAR }, colors)
        }
    }

    /**
     * Only called when originValue is non-null, so the 0 fallback is not reached from
     * createLineData.
     */
    private fun createOriginLimitLine(): LimitLine {
        val lineValue = originValue ?: 0F
        val label = "${chartConfig?.originDescription} $originValue"
        return LimitLine(lineValue, label).also { it.textSize = 14F }
    }

    /**
     * Called from createBarData, from createLineData and again from setCombinedChartData; in a
     * combined chart the last call, which gets both set lists, sets the final y-axis ranges
     * through configureAxes.
     */
    private fun configureXAxis(
        chart: BarLineChartBase<*>,
        values: List<Float>,
        lineDataSets: List<LineDataSet>,
        barDataSets: List<SpidBarDataSet>
    ) {
        chart.description.isEnabled = false
        val xAxis = chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        // Whole-number steps match the integer x positions that date keys are mapped to.
        xAxis.granularity = 1f
        xAxis.setDrawGridLines(chartConfig?.isVerticalGridEnable() == true)
        // The formatter receives a copy of the collected values to map x positions back to labels.
        dateFormat?.let { format ->
            xAxis.valueFormatter = AxisDateValueFormatter(values.toList(), format)
        }
        // Scrolling starts only when the chart also implements TutorialPage and the config asks
        // for it.
        if (chartConfig?.isScrollable == true && chart is TutorialPage) {
            chart.initScroll()
        }
        chart.animateXY(1500, 1500, Easing.EaseInCubic, Easing.EaseInCubic)
        configureAxes(chart, chartConfig, lineDataSets, barDataSets)
    }

    /**
     * Ordinary series are sorted with ChartEntrySorter; a date key becomes its position in that
     * order (three dates give x 0, 1, 2), any other key uses its computed value, and a missing key
     * or value becomes 0; the marker data keeps the title, the value as text and the real date
     * value (0 for non-dates).
     */
    private fun buildBarDataSets(data: List<ChartSpec>, colors: List<List<Int>>): List<SpidBarDataSet> {
        val values = data.filter { it.isAutoOrigin != true }
            .associateWith { spec -> (spec.entries ?: emptyList()).sortedWith(ChartEntrySorter()).mapIndexed { index, it -> BarEntry(if(it.key?.isADate() == true) index.toFloat() else it.key?.getComputedValue() ?: 0F, it.value?.getComputedValue() ?: 0F, SpidChartMarkerData(spec.title ?: "", (it.value?.getComputedValue() ?: 0F).toString(), if (it.key?.isADate() == true) it.key?.getComputedValue() ?: 0F else 0F)) } }
            .filterValues { it.isNotEmpty() }

        // Auto-origin series are split into non-negative and negative entries, each drawn as its own data set.
        val autoValues = data.filter { it.isAutoOrigin == true }
            .associateWith {
                val positiveEntries = mutableListOf<BarEntry>()
                val negativeEntries = mutableListOf<BarEntry>()

                val entries = it.entries ?: emptyList()

                // Sorted key values give each entry's rank: keys [30, 10, 20] sort to [10, 20,
                // 30], so key 30 gets xIndex 2; equal keys share the first matching rank, and the
                // rank is used only for date keys.
                val xValues = entries.map { entry -> entry.key?.getComputedValue() ?: 0F }.sorted()

                for (entry in entries) {
                    val xIndex: Int = xValues.indexOf(entry.key?.getComputedValue())
                    // A value of zero counts as non-negative and lands in the positive set.
                    if ((entry.value?.getComputedValue() ?: 0F) >= 0) {
                        positiveEntries.add(BarEntry(if(entry.key?.isADate() == true) xIndex.toFloat() else entry.key?.getComputedValue() ?: 0F, entry.value?.getComputedValue() ?: 0F, SpidChartMarkerData(it.title ?: "", (entry.value?.getComputedValue() ?: 0F).toString(), if (entry.key?.isADate() == true) entry.key?.getComputedValue() ?: 0F else 0F)))
                    }
                    if ((entry.value?.getComputedValue() ?: 0F) < 0) {
                        negativeEntries.add(BarEntry(if(entry.key?.isADate() == true) xIndex.toFloat() else entry.key?.getComputedValue() ?: 0F, entry.value?.getComputedValue() ?: 0F, SpidChartMarkerData(it.title ?: "", (entry.value?.getComputedValue() ?: 0F).toString(), if (entry.key?.isADate() == true) entry.key?.getComputedValue() ?: 0F else 0F)))
                    }
                }

                Pair(positiveEntries, negativeEntries)
            }
            .filterValues { it.first.isNotEmpty() || it.second.isNotEmpty() }

        val dataSets = mutableListOf<SpidBarDataSet>()

        values.forEach { entry ->
            val (dataSet, entries) = entry
            // The color index is the series' position in the given spec list, so a dropped
            // series does not shift the colors of later series.
            val color = colors[data.indexOf(dataSet)]
            SpidBarDataSet(entries, dataSet.title ?: "").apply {
                setDrawValues(false)
                // styleSeries receives the whole spec-to-entries map entry, not only the data set.
                ChartLegendHelper.styleSeries(this, entry = entry)
                setColors(color)
                dataSets.add(this)
            }
        }

        // Positive and negative halves become separate maps with empty halves removed, so an
        // all-negative series yields only a negative set.
        val positiveValues = autoValues.mapValues { (_, pair) -> if (pair.first.isNotEmpty()) pair.first else null }.filterValues { it != null }
        val negativeValues = autoValues.mapValues { (_, pair) -> if (pair.second.isNotEmpty()) pair.second else null }.filterValues { it != null }

        positiveValues.forEach { mapEntry ->
            val (configSpec, entry) = mapEntry
            // Every auto-origin positive set uses the first color of the first palette, and every
            // negative set uses its second color, whatever the series' position; these sets are
            // added after all ordinary sets.
            val color = colors[0][0]

            SpidBarDataSet(entry.orEmpty(), configSpec.title ?: "").apply {
                setDrawValues(false)
                ChartLegendHelper.styleSeries(this, entry = mapEntry)
                setColors(listOf(color))
                dataSets.add(this)
            }
        }

        negativeValues.forEach { mapEntry ->
            val (configSpec, entry) = mapEntry
            val color = colors[0][1]

            SpidBarDataSet(entry.orEmpty(), configSpec.title ?: "").apply {
                setDrawValues(false)
                ChartLegendHelper.styleSeries(this, entry = mapEntry)
                setColors(listOf(color))
                dataSets.add(this)
            }
        }

        return dataSets
    }

    /**
     * The right axis is used only for an explicit RIGHT; null and LEFT both map to LEFT.
     */
    private fun setBarChartData(chart: SpidBarChartView, dataSets: List<DataSet<*>>, groupBar: Boolean) {
        val axis = when (chartConfig?.displayedAxis) {
            ChartConfig.AxisSide.RIGHT -> YAxis.AxisDependency.RIGHT
            else -> YAxis.AxisDependency.LEFT
        }
        // The cast depends on buildDataSets returning bar sets for every type that is neither pie
        // nor line.
        val groupSets = dataSets as List<SpidBarDataSet>
        chart.data = createBarData(groupSets, chart, axis, groupBar)
    }

    private fun createBarData(dataSets: List<SpidBarDataSet>, chart: BarLineChartBase<*>, axis: YAxis.AxisDependency, groupedBar: Boolean): BarData {
        dataSets.forEach { it.axisDependency = axis }
        val barData = BarData(dataSets)
        // The axes are configured before the bar width is set and before the data reaches the
        // chart, so the y ranges come only from the data sets' own min and max.
        configureXAxis(chart, ChartLegendHelper.collectValues(dataSets), emptyList(), dataSets)

        barData.barWidth = 0.2F
        // With three sets, the group space is 1 - (0.2 + 0.03) * 3 = 0.31, so each group spans 3 *
        // 0.23 + 0.31 = 1.0 x unit starting at -0.5; a single set is never grouped.
        if (groupedBar && dataSets.size >= 2) {
            barData.groupBars(
                -0.5f,
                1f - (barData.barWidth + 0.03f) * dataSets.size,
                0.03f
            )
        }
        return barData
    }

    /**
     * Same mapping as buildBarDataSets, but with line entries; the data set title is passed
     * through even when it is null.
     */
    private fun buildLineDataSets(data: List<ChartSpec>, colors: List<List<Int>>): List<LineDataSet> {
        val values = data.filter { it.isAutoOrigin != true }
            .associateWith { spec -> (spec.entries ?: emptyList()).sortedWith(ChartEntrySorter()).mapIndexed { index, it -> Entry(if(it.key?.isADate() == true) index.toFloat() else it.key?.getComputedValue() ?: 0F, it.value?.getComputedValue() ?: 0F, SpidChartMarkerData(spec.title ?: "", (it.value?.getComputedValue() ?: 0F).toString(), if (it.key?.isADate() == true) it.key?.getComputedValue() ?: 0F else 0F)) } }
            .filterValues { it.isNotEmpty() }

        // Auto-origin series are split into non-negative and negative entries, each drawn as its own data set.
        val autoValues = data.filter { it.isAutoOrigin == true }
            .associateWith {
                val positiveEntries = mutableListOf<Entry>()
                val negativeEntries = mutableListOf<Entry>()

                val entries = it.entries ?: emptyList()

                val xValues = entries.map { entry -> entry.key?.getComputedValue() ?: 0F }.sorted()

                for (entry in entries) {
                    val xIndex: Int = xValues.indexOf(entry.key?.getComputedValue())
                    if ((entry.value?.getComputedValue() ?: 0F) >= 0) {
                        positiveEntries.add(Entry(if(entry.key?.isADate() == true) xIndex.toFloat() else entry.key?.getComputedValue() ?: 0F, entry.value?.getComputedValue() ?: 0F, SpidChartMarkerData(it.title ?: "", (entry.value?.getComputedValue() ?: 0F).toString(), if (entry.key?.isADate() == true) entry.key?.getComputedValue() ?: 0F else 0F)))
                    }
                    if ((entry.value?.getComputedValue() ?: 0F) < 0) {
                        negativeEntries.add(Entry(if(entry.key?.isADate() == true) xIndex.toFloat() else entry.key?.getComputedValue() ?: 0F, entry.value?.getComputedValue() ?: 0F, SpidChartMarkerData(it.title ?: "", (entry.value?.getComputedValue() ?: 0F).toString(), if (entry.key?.isADate() == true) entry.key?.getComputedValue() ?: 0F else 0F)))
                    }
                }

                Pair(positiveEntries, negativeEntries)
            }
            .filterValues { it.first.isNotEmpty() || it.second.isNotEmpty() }

        val dataSets = mutableListOf<LineDataSet>()

        values.forEach { entry ->
            val (dataSet, entries) = entry
            // The color index is the series' position in the given spec list, so a dropped
            // series does not shift the colors of later series.
            val color = colors[data.indexOf(dataSet)]
            LineDataSet(entries, dataSet.title).apply {
                setDrawValues(false)
                ChartLegendHelper.styleSeries(this, entry = entry)
                setColors(color)
                dataSets.add(this)
            }
        }

        val positiveValues = autoValues.mapValues { (_, pair) -> if (pair.first.isNotEmpty()) pair.first else null }.filterValues { it != null }
        val negativeValues = autoValues.mapValues { (_, pair) -> if (pair.second.isNotEmpty()) pair.second else null }.filterValues { it != null }

        positiveValues.forEach { mapEntry ->
            val (configSpec, entry) = mapEntry
            val color = colors[0][0]

            LineDataSet(entry, configSpec.title).apply {
                setDrawValues(false)
                ChartLegendHelper.styleSeries(this, entry = mapEntry)
                setColors(listOf(color))
                dataSets.add(this)
            }
        }

        negativeValues.forEach { mapEntry ->
            val (configSpec, entry) = mapEntry
            val color = colors[0][1]

            LineDataSet(entry, configSpec.title).apply {
                setDrawValues(false)
                ChartLegendHelper.styleSeries(this, entry = mapEntry)
                setColors(listOf(color))
                dataSets.add(this)
            }
        }

        return dataSets
    }

    private fun setLineChartData(chart: SpidLineChartView, dataSets: List<DataSet<*>>) {
        // The cast depends on buildDataSets having built only line sets for LINE.
        val lineSets = dataSets as List<LineDataSet>
        val axis = when (chartConfig?.displayedAxis) {
            ChartConfig.AxisSide.RIGHT -> YAxis.AxisDependency.RIGHT
            else -> YAxis.AxisDependency.LEFT
        }
        chart.data = createLineData(lineSets, chart, axis)
    }

    /**
     * Every set gets a 2 px line and the chosen axis; despite its name, leftYAxis is the right
     * axis when axis is RIGHT.
     */
    private fun createLineData(dataSets: List<LineDataSet>, chart: BarLineChartBase<*>, axis: YAxis.AxisDependency): LineData {
        dataSets.forEach {
            it.lineWidth = 2F
            it.axisDependency = axis
        }
        val lineData = LineData(dataSets)

        configureXAxis(chart, ChartLegendHelper.collectValues(dataSets),  dataSets, emptyList())
        val leftYAxis = if (axis == YAxis.AxisDependency.RIGHT) chart.axisRight else chart.axisLeft

        // Runs after configureXAxis has set the axis range, so stretching can widen that range to
        // include the origin.
        originValue?.let {
            leftYAxis.addLimitLine(createOriginLimitLine())
            stretchAxisToOrigin(leftYAxis)
        }

        return lineData
    }

    /**
     * Widens only the side the origin falls outside of, with a 1% margin: min 10 and origin 5 give
     * min 5 - 0.05 = 4.95; origin 0 below the range gives min exactly 0; an origin inside the
     * range changes nothing.
     */
    private fun stretchAxisToOrigin(axis: YAxis) {
        val value = originValue ?: return
        when {
            value < axis.axisMinimum -> axis.axisMinimum = value - Math.abs(value) * 0.01F
            value > axis.axisMaximum -> axis.axisMaximum = value + Math.abs(value) * 0.01F
        }
    }

    /**
     * Every series is flattened into one pie set; zero-valued entries are skipped, and their
     * colors are taken out so colors stay lined up with slices: values [5, 0, 3] with colors [a,
     * b, c] give slices [5, 3] with colors [a, c]. A series without a color list adds slices but
     * no colors, and the library's default colors stay when none were collected.
     */
    private fun buildPieDataSets(data: List<ChartSpec>, colors: List<List<Int>>): List<DataSet<*>> {
        val values = mutableListOf<PieEntry>()
        val configColors = mutableListOf<Int>()

        data.forEachIndexed { indexConfig, configSpec ->
            val indexToRemove = mutableListOf<Int>()
            configSpec.entries?.forEachIndexed { index, entry ->
                if ((entry.value?.getComputedValue() ?: 0F) != 0F) {
                    // Each slice is labelled with the series title; its marker shows the value's
                    // information text instead of the number.
                    values.add(PieEntry(entry.value?.getComputedValue() ?: 0F, configSpec.title ?: "", SpidChartMarkerData(configSpec.title ?: "", entry.value?.information ?: "", 0F)))
                } else {
                    indexToRemove.add(index)
                }
            }
            if (colors.size > indexConfig) {
                colors[indexConfig].filterIndexed { index, _ -> !indexToRemove.contains(index) }.also {
                    configColors.addAll(it)
                }
            }
        }

        val pieDataSet = PieDataSet(values, null)
        if (configColors.isNotEmpty()) {
            pieDataSet.colors = configColors
        }

        return listOf(pieDataSet)
    }

    /**
     * Only the first data set is shown, and when it is not a PieDataSet, PieData gets null.
     */
    private fun setPieChartData(chart: SpidPieChartView, dataSets: List<IDataSet<*>>) {
        chart.apply {
            description.isEnabled = false
            dragDecelerationFrictionCoef = 0.95f
            isHighlightPerTapEnabled = true
            holeColor = ContextCompat.getColor(context, R.color.spid_chart_pie_hole)
            dataSets.firstOrNull()?.let {
                data = PieData(it as? PieDataSet)
                // Whether the pie is half is decided from the config's first series, not from the
                // type passed to bindChartData.
                if (chartConfig?.data?.get(0)?.type == ChartSpec.ChartType.HALF_PIE) setPieCenterText(chart)
            }
        }
    }

    /**
     * initHalfPie runs before the center text is set; when the config has no text, the chart keeps
     * its current center text.
     */
    private fun setPieCenterText(chart: SpidPieChartView) {
        chart.initHalfPie()
        chartConfig?.text?.let { chart.centerText = it }
    }

    /**
     * Order: line data, bar data, then an axis setup with both set lists, then the origin stretch
     * on the displayed side, then the data goes to the chart and the x range is padded half a unit
     * on each side so the end bars are not cut off.
     */
    private fun setCombinedChartData(chart: SpidCombinedChartView, barDataSet: List<SpidBarDataSet>, lineDataSet: List<LineDataSet>, groupedBar: Boolean) {
        chart.setScrollable(chartConfig?.isScrollable == true)

        // The x values of line and bar sets are merged and sorted so the date formatter sees the
        // keys of both kinds.
        val xValues = (ChartLegendHelper.collectValues(lineDataSet) + ChartLegendHelper.collectValues(barDataSet)).sorted()
        val combinedData = CombinedData()

        setCombinedLineData(lineDataSet, chart, combinedData)
        setCombinedBarData(barDataSet, chart, combinedData, groupedBar)
        configureXAxis(chart, xValues, lineDataSet, barDataSet)
        stretchAxisToOrigin(if (chartConfig?.displayedAxis == ChartConfig.AxisSide.RIGHT) chart.axisRight else chart.axisLeft)

        chart.data = combinedData
        chart.xAxis.axisMinimum = chart.xAxis.axisMinimum - 0.5f
        chart.xAxis.axisMaximum = chart.xAxis.axisMaximum + 0.5f
    }

    private fun setCombinedLineData(dataSets: List<LineDataSet>, chart: CombinedChart, combinedData: CombinedData) {
        val axis = when (chartConfig?.displayedAxis) {
            ChartConfig.AxisSide.RIGHT -> YAxis.AxisDependency.RIGHT
            else -> YAxis.AxisDependency.LEFT
        }
        combinedData.setData(createLineData(dataSets, chart, axis))
    }

    /**
     * Bars go to the left axis only for an explicit LEFT, so with no axis side set the lines sit
     * on the left and the bars on the right, as in configureAxes' default branch.
     */
    private fun setCombinedBarData(dataSets: List<SpidBarDataSet>, chart: CombinedChart, combinedData: CombinedData, groupBar: Boolean) {
        val axis = when (chartConfig?.displayedAxis) {
            ChartConfig.AxisSide.LEFT -> YAxis.AxisDependency.LEFT
            else -> YAxis.AxisDependency.RIGHT
        }
        combinedData.setData(createBarData(dataSets, chart, axis, groupBar))
    }

    /**
     * Each kind's range comes from computeAxisMin/Max; for bars in [0, 50] and lines in [-10, 20],
     * bars give [0, 60] and lines [-12, 26]. With LEFT the left axis gets the joint range [-12,
     * 60] and the right axis [0, 0] and is turned off; with no side set the left axis gets the
     * line range and the right axis the bar range.
     */
    private fun configureAxes(
        chart: BarLineChartBase<*>,
        config: ChartConfig?,
        lineDataSet: List<LineDataSet>,
        barDataSet: List<SpidBarDataSet>
    ) {
        val axisSide = config?.displayedAxis
        val gridAxis = config?.gridAxis

        val barChartMin = barDataSet.computeAxisMin()
        val lineChartMin = lineDataSet.computeAxisMin()
        val barChartMax = barDataSet.computeAxisMax()
        val lineChartMax = lineDataSet.computeAxisMax()
        val isBarEmpty = barDataSet.isCollectionEmpty()
        val isLineEmpty = lineDataSet.isCollectionEmpty()

        val (yMin, yMax) = when {
            isBarEmpty -> Pair(lineChartMin, lineChartMax)
            isLineEmpty -> Pair(barChartMin, barChartMax)
            else -> Pair(minOf(lineChartMin, barChartMin), maxOf(lineChartMax, barChartMax))
        }

        val (yMinLeft, yMaxLeft) = when (axisSide) {
            ChartConfig.AxisSide.LEFT -> Pair(yMin, yMax)
            ChartConfig.AxisSide.RIGHT -> Pair(0f, 0f)
            else -> if (isLineEmpty) Pair(barChartMin, barChartMax) else Pair(lineChartMin, lineChartMax)
        }

        val (yMinRight, yMaxRight) = when (axisSide) {
            ChartConfig.AxisSide.LEFT -> Pair(0f, 0f)
            ChartConfig.AxisSide.RIGHT -> Pair(yMin, yMax)
            else -> Pair(barChartMin, barChartMax)
        }

        val leftYAxis = chart.axisLeft
        leftYAxis.axisMinimum = yMinLeft
        leftYAxis.axisMaximum = yMaxLeft
        // Horizontal grid lines are drawn only from the displayed axis side, and never when
        // gridAxis is VERTICAL or NONE.
        leftYAxis.setDrawGridLines(
            axisSide != ChartConfig.AxisSide.RIGHT &&
                    gridAxis != ChartConfig.GridAxis.VERTICAL &&
                    gridAxis != ChartConfig.GridAxis.NONE
        )
        leftYAxis.isEnabled = axisSide != ChartConfig.AxisSide.RIGHT

        val rightYAxis = chart.axisRight
        rightYAxis.axisMinimum = yMinRight
        rightYAxis.axisMaximum = yMaxRight
        rightYAxis.setDrawGridLines(
            axisSide == ChartConfig.AxisSide.RIGHT &&
                    gridAxis != ChartConfig.GridAxis.VERTICAL &&
                    gridAxis != ChartConfig.GridAxis.NONE
        )
        // With no side set, the right axis is shown only when both bars and lines are present,
        // giving the dual-axis layout.
        rightYAxis.isEnabled = axisSide == ChartConfig.AxisSide.RIGHT ||
                (axisSide != ChartConfig.AxisSide.LEFT && !isBarEmpty && !isLineEmpty)
    }

    /**
     * Adds 20% of the span above the maximum: min 10 and max 50 give 58; an empty list gives 0.
     */
    private fun List<DataSet<*>>.computeAxisMax(): Float {
        val minValue = minByOrNull { it.yMin }?.yMin ?: 0f
        val maxValue = maxByOrNull { it.yMax }?.yMax ?: 0f
        return maxValue + (maxValue - minValue) * 0.2f
    }

    /**
     * A non-negative minimum drops by 20% of the span but not below 0 (min 10, max 50 give 2; min
     * 5, max 50 give 0); a negative minimum is scaled by 1.2, so -10 becomes -12.
     */
    private fun List<DataSet<*>>.computeAxisMin(): Float {
        val minValue = minByOrNull { it.yMin }?.yMin ?: 0f
        val maxValue = maxByOrNull { it.yMax }?.yMax ?: 0f
        return if (minValue >= 0f) {
            maxOf(minValue - (maxValue - minValue) * 0.2f, 0f)
        } else {
            minValue - (0f - minValue) * 0.2f
        }
    }

    companion object {
        /**
         * Outside fullscreen, it starts the fullscreen activity; inside it, it finishes the
         * activity found as the context of getParentGroup(), if that context is an Activity.
         */
        private fun onFullscreenClick(chartView: ChartContainerView, button: ImageButton, intent: Intent, view: View) {
            if (!chartView.fullscreen) { button.context.startActivity(intent) } else { chartView.getParentGroup()?.context?.let { (it as? Activity)?.finish() } }
        }
    }
}
