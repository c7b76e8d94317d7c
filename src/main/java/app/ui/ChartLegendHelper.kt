/*
 * Builds chart colors and legends from a ChartConfig, and applies touch modes and series styles to
 * MPAndroidChart charts. getSeriesColors produces one color list per data set: per-entry colors
 * for pie types, one or two series colors otherwise. renderLegend takes these lists and inflates
 * one legend item per pie entry or per series into a host container. When resizing, it schedules a
 * single pre-draw pass that regroups the items into rows that fit the container width. Wherever no
 * explicit color is set, colors fall back to the CellColor palette in declaration order.
 */
package app.ui

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.ChartConfig.Interaction
import app.ui.CellValue.CellColor
import com.cm_prod.bad.R
import com.ei.spidengine.views.chart.SpidBarDataSet
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.data.DataSet
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import kotlin.math.roundToInt

object ChartLegendHelper {

    /**
     * Only PIE and HALF_PIE get per-entry color lists. Every other type, including null, gets
     * per-series lists.
     */
    fun getSeriesColors(context: Context, config: ChartConfig, type: ChartSpec.ChartType?): List<List<Int>> {
        return if (type == ChartSpec.ChartType.PIE || type == ChartSpec.ChartType.HALF_PIE) {
            config.getEntryColorSets(context)
        } else {
            getSeriesColorsByDefault(context, config)
        }
    }

    /**
     * An entry whose data is a SpidChartMarkerData with a date value contributes that date value.
     * Otherwise it contributes its Float data, or 0F when the data is neither.
     */
    fun collectValues(dataSets: List<DataSet<*>>): List<Float> {
        // Flattens all data sets in order, giving one Float per entry.
        return dataSets.flatMap { set ->
            set.values.map { entry ->
                when ((entry.data as? SpidChartMarkerData)?.dateValue) {
                    null -> entry.data as? Float ?: 0F
                    else -> (entry.data as SpidChartMarkerData).dateValue
                }!!
            }
        }.toList()
    }

    fun renderLegend(hostContainer: ViewGroup?, chartConfig: ChartConfig, colorSets: List<List<Int>>, resizing: Boolean) {
        hostContainer ?: return
        // Clears earlier legend items, so calling this again replaces the legend instead of
        // appending to it.
        hostContainer.removeAllViews()

        val padding = hostContainer.context.resources.getDimension(R.dimen.spid_margin_xsmall).roundToInt()
        hostContainer.setPadding(padding, padding, padding, padding)

        chartConfig.data?.forEachIndexed { pos, dataSet ->
            val colorSet = if (colorSets.size > pos) colorSets[pos] else getPaletteColors(hostContainer.context)
            if (dataSet.type == ChartSpec.ChartType.PIE || dataSet.type == ChartSpec.ChartType.HALF_PIE) {
                dataSet.entries?.forEachIndexed { entryPos, entry ->
                    val view =
                        createLegendItem(hostContainer, dataSet.title ?: "", entry.value?.information, colorSet[entryPos % colorSet.size])
                    hostContainer.addView(view)
                }
            } else {
                // Non-pie series index their color list by data set position modulo its size. A
                // one-color list therefore always gives its single color, and a two-color
                // auto-origin list alternates by position parity.
                val view =
                    createLegendItem(hostContainer, dataSet.title ?: "", "", colorSet[pos % colorSet.size])
                // Wrapping the width lets each item report its natural width, which the row
                // regrouping needs.
                if (resizing) view.layoutParams = view.layoutParams.apply { width = ViewGroup.LayoutParams.WRAP_CONTENT }
                hostContainer.addView(view)
            }
        }

        if (resizing) {
            // The regrouping has to wait until a pre-draw pass, because it reads measured widths.
            hostContainer.attachRelayoutListener()
        }
    }

    private fun ViewGroup.attachRelayoutListener() {
        val observer = viewTreeObserver
        // The listener removes itself on its first call, so the regrouping runs only once per
        // renderLegend call.
        observer.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // A ViewTreeObserver that is no longer alive throws on removal. In that case the
                // view's current observer is used instead.
                if (observer.isAlive) {
                    observer.removeOnPreDrawListener(this)
                } else {
                    viewTreeObserver.removeOnPreDrawListener(this)
                }

                val displayMetrics = Resources.getSystem().displayMetrics
                // Widths are compared in dp, using system display density.
                val parentWidthDp = (measuredWidth / displayMetrics.density).roundToInt()
                // Takes a snapshot of the children, because they are moved out of this container
                // while the loop runs.
                val childViewsQueue = ArrayList(childSequence().toList())

                // Regroup the legend items into rows that fit the container width
                while (childViewsQueue.isNotEmpty()) {
                    var relayoutWidth = 0

                    LinearLayout(context).also { relayoutLinearLayout ->
                        childViewsQueue.iterator().run {
                            while (hasNext()) {
                                val childView = next()
                                val childWidthDp = (childView.measuredWidth / displayMetrics.density).roundToInt()

                                // The first item of a row is always placed, even if it is wider
                                // than the container. Later items join while the total stays
                                // strictly under the parent width. The scan continues past items
                                // that don't fit, so order can change. With a 300dp parent and
                                // items of 200, 150 and 80dp, row one holds 200 and 80, and row
                                // two holds 150.
                                if (relayoutWidth == 0 || relayoutWidth + childWidthDp < parentWidthDp) {
                                    childView.removeFromParent()
                                    relayoutLinearLayout.addView(childView)

                                    relayoutWidth += childWidthDp
                                    // Removing a placed item from the queue ends the outer loop
                                    // once every item has been placed in a row.
                                    remove()
                                }
                            }
                        }
                        // Each finished row is added back into the same container, below the
                        // earlier rows.
                        addView(relayoutLinearLayout)
                    }
                }

                // Returning true lets the current frame draw.
                return true
            }
        })
    }

    /**
     * A null interaction leaves the chart unchanged. Drag and zoom apply only to bar/line charts,
     * and any other value turns touch off.
     */
    fun setTouchMode(chart: Chart<*>?, interactivity: Interaction?) {
        when (interactivity) {
            null -> {
            }
            Interaction.ALL -> {
                chart?.setTouchEnabled(true)
            }
            Interaction.DRAG -> {
                if (chart is BarLineChartBase<*>) {
                    chart.run {
                        isDragEnabled = true
                    }
                }
            }
            Interaction.ZOOM -> {
                if (chart is BarLineChartBase<*>) {
                    chart.run {
                        setPinchZoom(true)
                        isDoubleTapToZoomEnabled = true
                    }
                }
            }

            Interaction.SELECT -> {
                chart?.run {
                    isHighlightPerTapEnabled = true
                }
            }
            else -> {
                chart?.setTouchEnabled(false)
            }
        }
    }

    fun <T> styleSeries(
        dataSet: T,
        entry: Map.Entry<ChartSpec, List<Entry>?>
    ) {
        // A style is applied only when the spec type and the runtime class of dataSet match. Any
        // other pairing is left untouched.
        when {
            entry.key.type == ChartSpec.ChartType.LINE && dataSet is LineDataSet -> {
                dataSet.run {
                    // Only SHARP gives straight segments; any other style, including null, gives
                    // cubic curves.
                    mode = when (entry.key.typeStyle) {
                        ChartSpec.TypeStyle.SHARP -> LineDataSet.Mode.LINEAR
                        else -> LineDataSet.Mode.CUBIC_BEZIER
                    }
                    setDrawCircles(false)
                    setDrawFilled(false)
                }
            }
            (entry.key.type == ChartSpec.ChartType.BAR || entry.key.type == ChartSpec.ChartType.GROUP_BAR) && dataSet is SpidBarDataSet -> {
                // Bar series without a style default to ROUND.
                dataSet.style = entry.key.typeStyle ?: ChartSpec.TypeStyle.ROUND
            }
        }
    }

    private fun ChartConfig.getEntryColorSets(context: Context): List<List<Int>> {
        return data?.let {
            // The fold carries a running palette offset so that successive pie data sets do not
            // restart the palette. For example, specs with 3 and 2 entries start at offsets 0 and
            // 3. A spec with null entries adds an empty list and advances the offset by 1.
            it.fold(Pair(mutableListOf<List<Int>>(), 0)) { acc, qb ->
                val colors = qb.getEntryColors(context, acc.second)
                Pair(
                    acc.first.apply { add(colors) },
                    acc.second + (qb.entries?.size ?: 1)
                )
            }.first
        } ?: emptyList()
    }

    private fun ChartSpec.getEntryColors(context: Context, colorIndexOffset: Int): List<Int> {
        // An entry's own color wins; otherwise it takes palette[(index + offset) % palette size].
        return entries?.mapIndexed { index, entry ->
            entry.value?.color?.getColor(context) ?: getPaletteColors(context).let { palette ->
                palette[(index + colorIndexOffset) % palette.size]
            }
        } ?: ArrayList()
    }

    private fun getSeriesColorsByDefault(context: Context, chartConfig: ChartConfig): List<List<Int>> {
        // One list per data set, in data order. A null data list gives an empty result.
        return chartConfig.data?.let {
            it.mapIndexed { index, item ->
                item.getSeriesColorList(context, index)
            }
        } ?: ArrayList()
    }

    private fun ChartSpec.getSeriesColorList(context: Context, index: Int): List<Int> {
        // Auto-origin series get a two-color success/error pair instead of a single color.
        return if (isAutoOrigin == true)
            listOf(
                CellColor.COLOR_15_SUCCESS.getColor(context),
                CellColor.COLOR_16_ERROR.getColor(context)
            )
        else listOf(
            color?.getColor(context) ?: getPaletteColors(context).let { palette -> palette[index % palette.size] }
           )
    }

    /**
     * The palette is every CellColor, resolved in enum order.
     */
    private fun getPaletteColors(context: Context): List<Int> {
        return CellColor.values().map { color ->
            color.getColor(context)
        }
    }

    private fun createLegendItem(container: ViewGroup, title: String, value: String?, color: Int): View {
        val titleItem = container.inflateView(R.layout.spid_item_generic_chart_legend)

        // The icon, title and holder lookups tolerate missing views in the inflated layout.
        titleItem.findViewById<ImageView>(R.id.icon)?.setColorFilter(color)

        titleItem.findViewById<TextView>(R.id.value).setTextOrHide(value)
        titleItem.findViewById<TextView>(R.id.title)?.text = title

        titleItem.findViewById<RelativeLayout>(R.id.texts_holder)?.let {
            SplitTextRow.arrangeWhenLaidOut(
                it,
                titleItem.findViewById(R.id.title), titleItem.findViewById(R.id.value)
            )
        }

        return titleItem
    }
}
