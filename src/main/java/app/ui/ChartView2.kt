/*
 * Draws an interactive step chart of time-stamped amounts onto a Canvas passed in by the caller.
 * It draws a gradient plot area, date grid lines, dashed value lines, a filled step line, a
 * highlight of the step under the cursor, a vertical cursor line and a tooltip. The constructor
 * sorts the points and calls recalculate, which fixes the plot corners, derives the time and value
 * ranges and scales, writes each visible point's pixel position back into the point with set, and
 * builds the y ticks and x labels. drawChart runs once per frame: it clamps the cursor, advances
 * any running animation, picks the focused point, and paints the static layers into a cached
 * bitmap only while needsRedraw is set, drawing them live instead while animating. setNewBounds
 * and setNewBoundsWithNoAnimation change the visible time window through shared fields, mainly
 * minX, maxX, startIndex, endIndex, scaleX and scaleY, so recalculate has to run before the
 * points' x and y are read.
 */
package app.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.text.format.DateUtils
import android.view.View
import androidx.core.content.ContextCompat
import app.ui.ChartAxis.AmountValue
import com.e_i.bad.R
import com.e_i.bad.charts.ChartPoint
import java.util.Calendar
import kotlin.math.abs
import kotlin.math.pow

/**
 * Width and height are in pixels and become chartWidth and chartHeight. The point list is kept by
 * reference and sorted in place, and its points get their pixel coordinates from this class.
 */
class ChartView2(context: Context, chartPoints: ArrayList<ChartPoint>, width: Int, height: Int) : View(context) {
    var touching: Boolean = false
    private var gridPaint: Paint
    private var dashedPaint: Paint
    private var linePaint: Paint
    private var bottomPaint: Paint
    private var focusPaint: Paint
    private var verticalLinePaint: Paint
    private var strokeAccentPaint: Paint
    private var clearPaint: Paint
    private var backgroundPaint: Paint
    private var areaPaint: Paint
    private var lowerAreaPaint: Paint
    private var upperAreaPaint: Paint
    private var priceLabelPaint: Paint
    private var yLabelPaint: Paint
    private var xLabelPaint: Paint
    private var tooltipTextPaint: Paint
    private var tooltipBackgroundPaint: Paint
    private var topPadding: Int
    private var smallPadding: Int
    private var bottomPadding: Int
    /**
     * Scratch x coordinate reused by drawAxes, computeXLabels and updateScreenPositions; none of
     * them reads a value left over from an earlier call.
     */
    private var currentX: Int = 0
    private var tooltipHeight: Int
    private var cornerRadius: Float
    private var tooltipHalfWidth: Int
    private var tooltipBoxHeight: Int
    private var density: Float
    /**
     * The six stroke paints; initPaints gives each of them stroke style and lineWidth.
     */
    private var strokePaints: ArrayList<Paint>
    private var lineColor: Int
    private var whiteColor: Int
    private var accentColor: Int
    private var focusColor: Int
    private var axisColor: Int
    private var backgroundColor: Int
    @JvmField
    var lineWidth: Int
    private var dashIntervals: FloatArray
    /**
     * Scratch value holding a pixel y in computeYTicks and updateScreenPositions.
     */
    private var labelX: Int = 0
    /**
     * Left x of the fill piece that drawAreaPath is building; fillAreaSegment returns along the
     * zero line to this x.
     */
    private var lastX: Int = 0
    /**
     * Plot bottom plus 6 dp. It becomes bitmapHeight, so the cached bitmap covers the plot and a
     * small strip below it.
     */
    private var bottomY: Int
    /**
     * Cursor x, held inside the plot's horizontal span by drawChart.
     */
    private var clampedX: Int
    /**
     * Visible time window in epoch milliseconds. computeRanges pushes maxX out to the current
     * time, and the bounds methods and the animation move both values.
     */
    private var minX: Long = 0
    private var maxX: Long = 0
    /**
     * Smallest and largest value among the visible points, taken from amount2, or from status when
     * useSecondaryValue is set.
     */
    private var minY: Double = 0.0
    private var maxY: Double = 0.0
    private var defaultLabelCount: Int
    private var defaultGridCount: Int
    var topLeft: Point
    var bottomRight: Point
    /**
     * Value units per pixel; a value's pixel offset from the bottom margin is (value - minY) /
     * scaleY.
     */
    internal var scaleY: Double = 0.0
    private var xLabelCount // x label (date) ticks
            = 0
    var chartHeight = 0
        private set
    var chartWidth = 0
        private set
    private var xStep // pixels of x axis (time) between x labels (dates)
            = 0
    private var dateFormat: Formatter
    private var xLabels: ArrayList<CharSequence?>
    private var linePath: Path
    private var fillPath: Path
    private var gridStep: Int = 0
    /**
     * A quarter of the value range, which computeTickStep then cuts down in place to its leading
     * digit.
     */
    private var valueStep: Int = 0
    /**
     * Power of ten that computeTickStep strips from valueStep; it is also used to truncate maxY
     * into gridValueStep.
     */
    private var decimalPower: Int = 0
    /**
     * Amount of the top y tick: maxY cut down to a multiple of 10^decimalPower.
     */
    private var gridValueStep: Int = 0
    /**
     * Amount between neighbouring y ticks.
     */
    private var labelStep: Int = 0
    private var labelCount: Int = 0
    @JvmField
    var segmentWidth: Int
    val bitmapHeight: Int
    private var cacheBitmap: Bitmap? = null
    internal var canvasBitmap: Canvas? = null
    private var bitmapPaint: Paint
    /**
     * Milliseconds per pixel, computed with Long division, so any remainder is dropped.
     */
    internal var scaleX: Long = 0
    /**
     * The first recalculate sets the plot corners and full ranges from the data; later calls keep
     * the time window and only redo the value range.
     */
    private var needsInit: Boolean
    /**
     * Index window into points that gets drawn. startIndex can be -1 from findStartIndex, so most
     * reads guard it with Math.max(0, ...) or a startIndex > 0 check.
     */
    private var startIndex: Int
    private var endIndex: Int
    var points: ArrayList<ChartPoint>
    private var maxPointCount: Int
    /**
     * Filled once by computeYTicks and updated in place afterwards, so the number of entries stays
     * the same.
     */
    private var yTicks: ArrayList<AmountValue?>
    private var maxAbsY = 0.0
    private var exponent = 0
    private var yTickCount = 0
    /**
     * Pixel y of value zero, used to split the fill and to bound the highlight when hasZero is
     * set.
     */
    private var zeroY = 0
    /**
     * Read through getFocusChanged. This class only ever sets it to true: at construction and when
     * a different point becomes nearest.
     */
    @get:JvmName("getFocusChanged")
    var hasFocusedChange: Boolean
    /**
     * Point whose step lies under the cursor. The neighbour below is the point after it, which
     * ends the step and supplies the tooltip's end date.
     */
    var focusedPoint: ChartPoint? = null
    private var nearestPoint: ChartPoint? = null
    private var plotRect: Rect
    /**
     * Pixel y of the point just before startIndex. When the window begins after the first point,
     * the line starts flat at this height from the plot's left edge.
     */
    private var firstSegmentY = 0
    /**
     * Sideways shift that keeps the tooltip box inside the view.
     */
    private var horizontalOffset = 0
    @get:JvmName("getFocusedNeighbour")
    var focusedPointNeighbour: ChartPoint? = null
    private var tooltipRect: RectF
    private var visibleCount = 0
    private var pointIndex = 0
    private var countPoints = 0
    private var focusedIndex = 0
    /**
     * True when the value range includes zero; the fill is then split at zeroY instead of running
     * to the plot bottom or top.
     */
    internal var hasZero: Boolean = false
    private var lastPoint: ChartPoint? = null
    /**
     * Side of the zero line of the previous point in drawAreaPath, with the same meaning as
     * currentAboveMin.
     */
    private var lastAboveMin: Boolean = false
    private var saveCount = 0
    private var currentAboveMin // true if the current point is drawn below the zero line
            = false
    /**
     * When true, status replaces amount2 as the plotted value and computeYTicks takes its other
     * branch; it starts out false.
     */
    private var useSecondaryValue: Boolean = false
    /**
     * Lets computeRangesAlt seed minY and maxY from the first point it visits.
     */
    private var firstPass: Boolean = false
    /**
     * When set, the next drawChart rebuilds the cached bitmap of the static layers.
     */
    private var needsRedraw: Boolean
    private var animating: Boolean = false
    /**
     * Per-frame amounts subtracted from minX and maxX while animating; animStartMin and
     * animStartMax hold the target bounds.
     */
    private var animStepMin: Long = 0
    private var animStepMax: Long = 0
    private var animStartMin: Long = 0
    private var animStartMax: Long = 0
    /**
     * Plot rectangle, created by the first recalculate and used to clip the line, fill and
     * highlight.
     */
    private var clipRect: Rect? = null

    init {
        this.chartWidth = width
        this.chartHeight = height
        points = chartPoints
        gridPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        dashedPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        bottomPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        focusPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        verticalLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        strokeAccentPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        clearPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        areaPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        lowerAreaPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        upperAreaPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        priceLabelPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        yLabelPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        xLabelPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        tooltipTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        tooltipBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        strokePaints = java.util.ArrayList<Paint>()
        lineColor = ContextCompat.getColor(context, R.color.equity_level_color)
        whiteColor = Color.argb(255, 255, 255, 255)
        accentColor = ContextCompat.getColor(context, R.color.accent)
        focusColor = ContextCompat.getColor(context, R.color.chart_focus_area_color)
        axisColor = ContextCompat.getColor(context, R.color.chart_axis_color)
        backgroundColor = ContextCompat.getColor(context, R.color.chart_default_background_color)
        dashIntervals = floatArrayOf(12f, 6f)
        defaultLabelCount = 8
        defaultGridCount = 4
        topLeft = Point()
        bottomRight = Point()
        dateFormat = DateValue.NUMERICAL_SEPARATED_DAY_MONTH_DATE_FORMATTER
        xLabels = ArrayList<CharSequence?>()
        linePath = Path()
        fillPath = Path()
        density = context.getResources().getDisplayMetrics().density
        needsInit = true
        needsRedraw = true
        bitmapPaint = Paint()
        maxPointCount = 10
        yTicks = java.util.ArrayList<AmountValue?>()
        hasFocusedChange = true
        plotRect = Rect()
        tooltipRect = RectF()
        startIndex = 0
        endIndex = chartPoints.size - 1
        // The horizontal margins in recalculate come from this: the plot starts 1.5 segments from
        // the left edge and ends half a segment from the right edge.
        segmentWidth = width / 20
        // Pixel sizes are dp times display density. At density 3, smallPadding and lineWidth are
        // 6, topPadding is 60, tooltipHeight is 90 and tooltipHalfWidth is 150.
        smallPadding = (2.0f * density).toInt()
        topPadding = (20.0f * density).toInt()
        bottomPadding = topPadding
        tooltipHeight = (30.0f * density).toInt()
        lineWidth = smallPadding
        cornerRadius = 3.0f * density
        tooltipHalfWidth = (50.0f * density).toInt()
        tooltipBoxHeight = tooltipHeight
        // Sorting happens before recalculate because the index lookups walk the list in order and
        // stop at the first later point.
        java.util.Collections.sort(chartPoints)
        // recalculate must run before initPaints, whose gradients span topLeft.y to bottomRight.y,
        // and before bottomY is read from bottomRight.
        recalculate()
        initPaints()
        bottomY = (bottomRight.y.toFloat().plus(density * 6.0f)).toInt()
        bitmapHeight = bottomY
        clampedX = topLeft.x
    }

    private fun initPaints() {
        strokePaints.add(gridPaint)
        strokePaints.add(dashedPaint)
        strokePaints.add(linePaint)
        strokePaints.add(verticalLinePaint)
        strokePaints.add(focusPaint)
        strokePaints.add(bottomPaint)
        // The six stroke paints share style and width; dashedPaint then gets a thinner 1 dp
        // stroke.
        for (p in strokePaints) {
            p.setStyle(Paint.Style.STROKE)
            p.setStrokeWidth(lineWidth.toFloat())
        }
        gridPaint.setColor(lineColor)
        dashedPaint.setColor(lineColor)
        dashedPaint.setStrokeWidth(1.0f * density)
        dashedPaint.setPathEffect(DashPathEffect(dashIntervals, 0f))
        linePaint.setColor(whiteColor)
        verticalLinePaint.setColor(accentColor)
        tooltipBackgroundPaint.setColor(accentColor)
        tooltipBackgroundPaint.setStyle(Paint.Style.FILL)
        bottomPaint.setColor(axisColor)
        focusPaint.setColor(focusColor)
        focusPaint.setStyle(Paint.Style.FILL)
        clearPaint.setStyle(Paint.Style.FILL)
        areaPaint.setStyle(Paint.Style.FILL)
        backgroundPaint.setStyle(Paint.Style.FILL)
        backgroundPaint.setColor(backgroundColor)
        lowerAreaPaint.setStyle(Paint.Style.FILL)
        upperAreaPaint.setStyle(Paint.Style.FILL)
        strokeAccentPaint.setStyle(Paint.Style.FILL)
        strokeAccentPaint.setStrokeWidth((lineWidth * 3).toFloat())
        tooltipTextPaint.setTextAlign(Paint.Align.CENTER)
        tooltipTextPaint.setColor(Color.WHITE)
        tooltipTextPaint.setStyle(Paint.Style.FILL_AND_STROKE)
        tooltipTextPaint.setTypeface(Typeface.DEFAULT_BOLD)
        // Text sizes scale the paint's default size by density; the tooltip text is 80 percent of
        // that.
        tooltipTextPaint.setTextSize(tooltipTextPaint.getTextSize() * 0.8f * density)
        xLabelPaint.setStyle(Paint.Style.FILL_AND_STROKE)
        xLabelPaint.setTypeface(Typeface.SANS_SERIF)
        xLabelPaint.setTextSize(xLabelPaint.getTextSize() * density)
        yLabelPaint.setStyle(Paint.Style.FILL_AND_STROKE)
        yLabelPaint.setTypeface(Typeface.SANS_SERIF)
        yLabelPaint.setTextSize(yLabelPaint.getTextSize() * density)
        priceLabelPaint.setStyle(Paint.Style.FILL_AND_STROKE)
        priceLabelPaint.setTypeface(Typeface.DEFAULT_BOLD)
        priceLabelPaint.setTextSize(priceLabelPaint.getTextSize() * density)
        applyGradient(upperAreaPaint, R.color.equity_area_max, R.color.equity_area_accent)
        applyGradient(lowerAreaPaint, R.color.chart_axis_color, R.color.hover_area_color)
        applyGradient(areaPaint, R.color.main_area_color, R.color.auxiliary_accent_color)
    }

    /**
     * Gives the paint a vertical gradient from startColor at the plot top to endColor at the plot
     * bottom. Both colors are resource ids, and CLAMP repeats the end colors outside that span.
     */
    private fun applyGradient(paint: Paint, startColor: Int, endColor: Int) {
        val startX = topLeft.x.toFloat()
        val startY = topLeft.y.toFloat()
        val endX = topLeft.x.toFloat()
        val endY = bottomRight.y.toFloat()
        val startPaintColor = ContextCompat.getColor(context, startColor)
        val endPaintColor = ContextCompat.getColor(context, endColor)
        paint.setShader(
            LinearGradient(
                startX,
                startY,
                endX,
                endY,
                startPaintColor,
                endPaintColor,
                Shader.TileMode.CLAMP
            )
        )
    }

    /**
     * Fills the whole chart size with color. It borrows plotRect, which the next plot or highlight
     * draw overwrites.
     */
    fun drawBackground(canvas: Canvas, color: Int) {
        setPlotRect(0, 0, this.chartWidth, this.chartHeight)
        clearPaint.setColor(color)
        canvas.drawRect(plotRect, clearPaint)
    }

    fun drawChart(canvas: Canvas, touching: Boolean, x: Int) {
        this.touching = touching
        // Cursor x is held inside the plot: with the plot from 81 to 1053, x 20 becomes 81 and x
        // 1100 becomes 1053.
        clampedX = if (x < topLeft.x) topLeft.x else if (x > bottomRight.x) bottomRight.x else x
        // The animation step runs first, so the focus search and the drawing see this frame's
        // window.
        if (animating) stepAnimation()
        updateFocusedPoint()
        // The static layers go into a new bitmap of chartWidth by bitmapHeight only when
        // needsRedraw is set; later frames just copy that bitmap onto the canvas.
        if (needsRedraw) {
            val bitmap = Bitmap.createBitmap(chartWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
            cacheBitmap = bitmap
            val bitmapCanvas = Canvas(bitmap)
            canvasBitmap = bitmapCanvas
            drawPlotArea(bitmapCanvas)
            drawAxes(bitmapCanvas)
            // Clipping after the axes keeps the labels outside the plot visible while the line and
            // fill stay inside it.
            if (clipRect != null) bitmapCanvas.clipRect(clipRect!!)
            drawLineOrArea(bitmapCanvas)
            needsRedraw = false
        }
        saveCount = canvas.save()
        // While animating, the cached bitmap would show the old window, so the layers are drawn
        // straight onto the canvas and the clip is removed afterwards.
        if (animating) {
            drawPlotArea(canvas)
            drawAxes(canvas)
            if (clipRect != null) canvas.clipRect(clipRect!!)
            drawLineOrArea(canvas)
            canvas.restoreToCount(saveCount)
        } else {
            if (cacheBitmap != null) canvas.drawBitmap(
                cacheBitmap!!, 0f, 0f, bitmapPaint
            )
        }
        // The highlight is clipped to the plot. The cursor line and tooltip are drawn after the
        // restore, so they are not clipped.
        saveCount = canvas.save()
        if (clipRect != null) canvas.clipRect(clipRect!!)
        drawFocusHighlight(canvas)
        canvas.restoreToCount(saveCount)
        drawVerticalLine(canvas)
        drawTooltip(canvas, touching)
    }

    /**
     * Finds the point whose step contains clampedX, together with the point after it.
     */
    private fun updateFocusedPoint() {
        nearestPoint = null
        visibleCount = Math.max(0, startIndex)
        // Points are sorted by time, so x grows with index, and the last point left of the cursor
        // (with 2 px slack) is the nearest. visibleCount ends one past that point, which is why
        // points[visibleCount] serves as the next point.
        for (point in points.subList(Math.max(0, visibleCount), endIndex + 1)) {
            if (point.x < clampedX + 2) {
                nearestPoint = point
                visibleCount++
            }
        }
        // Example: with points at x 100, 200 and 300, startIndex 0 and clampedX 250, the points at
        // 100 and 200 pass the test. The nearest is then the point at 200, visibleCount is 2, and
        // the neighbour is the point at 300.
        if (nearestPoint != null) {
            // Identity comparison: the focus, the neighbour and the change flag are updated only
            // when a different object is nearest.
            if (nearestPoint !== focusedPoint) {
                hasFocusedChange = true
                focusedPoint = nearestPoint
                focusedPointNeighbour =
                    if (visibleCount < points.size) points[visibleCount] else null
            }
        } else {
            // With no visible point left of the cursor, focus falls back to the point before the
            // window, never below index 0.
            focusedPoint = points[Math.max(0, startIndex - 1)]
            // A single point has no successor, so in that case the neighbour keeps its previous
            // value.
            if (points.size != 1) {
                focusedPointNeighbour = points[Math.max(0, startIndex - 1) + 1]
            }
        }
    }

    /**
     * Fills the plot rectangle with the areaPaint gradient.
     */
    private fun drawPlotArea(canvas: Canvas) {
        setPlotRect(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y)
        canvas.drawRect(plotRect, areaPaint)
    }

    private fun drawAxes(canvas: Canvas) {
        xLabelPaint.setTextAlign(Paint.Align.CENTER)
        // One vertical grid line per xStep from the plot's left edge. The label for i 0 is
        // skipped, so no date sits on the left edge.
        for (i in 0 until xLabelCount) {
            currentX = topLeft.x + xStep * i
            canvas.drawLine(
                currentX.toFloat(),
                topLeft.y.toFloat(),
                currentX.toFloat(),
                bottomRight.y.toFloat(),
                gridPaint
            )
            if (i > 0 && i <= xLabelCount - 1 && i < xLabels.size) {
                try {
                    canvas.drawText(
                        xLabels[i]!!,
                        0,
                        xLabels[i]!!.length,
                        currentX.toFloat(),
                        (topLeft.y - smallPadding).toFloat(),
                        xLabelPaint
                    )
                } catch (e: IndexOutOfBoundsException) {
                    ViewUtils.info(e)
                }
            }
        }
        priceLabelPaint.setTextAlign(Paint.Align.RIGHT)
        yLabelPaint.setTextAlign(Paint.Align.RIGHT)
        // The focused point's currency code is drawn right-aligned, just left of and above the
        // plot's top-left corner.
        if (focusedPoint != null) {
            canvas.drawText(
                focusedPoint!!.transaction.baseAmount.currency.orEmpty(),
                (topLeft.x - smallPadding).toFloat(),
                topLeft.y.toFloat() - smallPadding.toFloat() - density * 4.0f,
                priceLabelPaint
            )
        }
        // Label size shrinks with the magnitude of the last tick, which is the lowest amount. An
        // amount of -150000 gives a factor of 0.8; anything under 10000 gives 1.1.
        val maxAmount: Int = abs(yTicks[yTicks.size - 1]!!.amount)
        val currentLabelSize = yLabelPaint.getTextSize()
        var labelSizeFactor = 1.1f
        if (maxAmount >= 1e6) {
            labelSizeFactor = 0.65f
        } else if (maxAmount >= 100000) {
            labelSizeFactor = 0.8f
        } else if (maxAmount >= 10000) {
            labelSizeFactor = 0.9f
        }
        // The earlier size is put back at the end, so the factor does not compound over repeated
        // calls.
        yLabelPaint.setTextSize(currentLabelSize * labelSizeFactor)
        for (tick in yTicks) {
            // tick.scale is a pixel y; ticks outside the plot's vertical span get neither a line
            // nor a label.
            if (tick!!.scale < bottomRight.y && tick.scale >= topLeft.y) {
                canvas.drawLine(
                    topLeft.x.toFloat(),
                    tick.scale.toFloat(),
                    bottomRight.x.toFloat(),
                    tick.scale.toFloat(),
                    dashedPaint
                )
                canvas.drawText(
                    tick.toString(),
                    (topLeft.x - smallPadding).toFloat(),
                    tick.scale.toFloat(),
                    yLabelPaint
                )
            }
        }
        yLabelPaint.setTextSize(currentLabelSize) // reset
    }

    private fun drawVerticalLine(canvas: Canvas) {
        canvas.drawLine(
            clampedX.toFloat(),
            topLeft.y.toFloat(),
            clampedX.toFloat(),
            bottomRight.y.toFloat(),
            verticalLinePaint
        )
    }

    /**
     * When the value range spans zero, drawAreaPath splits the fill at the zero line and also
     * builds linePath. Otherwise one fill reaches to the plot bottom or top. The white line is
     * stroked last, so it lies over the fill.
     */
    private fun drawLineOrArea(canvas: Canvas) {
        if (hasZero) drawAreaPath(canvas) else {
            buildLinePath()
            drawFillPath(canvas)
        }
        canvas.drawPath(linePath, linePaint)
    }

    /**
     * Shades the rectangle of the focused step: horizontally from where the step starts to the
     * next point's x, or to the right edge for the last drawn point; vertically between the line
     * and the plot edge, or the zero line.
     */
    private fun drawFocusHighlight(canvas: Canvas) {
        if (focusedPoint != null) {
            // The step of the last drawn point runs to the plot's right edge.
            if (points[endIndex] === focusedPoint) {
                if (!hasZero) {
                    // With zero out of range, positive values are shaded from the line down to the
                    // plot bottom and other values up to the plot top, matching drawFillPath. With
                    // zero in range, the shade spans from the line to zeroY.
                    if (focusedPoint!!.amount2 > 0) setPlotRect(
                        focusedPoint!!.x,
                        focusedPoint!!.y,
                        bottomRight.x,
                        bottomRight.y
                    ) else setPlotRect(
                        focusedPoint!!.x, topLeft.y, bottomRight.x, focusedPoint!!.y
                    )
                } else setPlotRect(
                    focusedPoint!!.x,
                    Math.min(focusedPoint!!.y, zeroY),
                    bottomRight.x,
                    Math.max(focusedPoint!!.y, zeroY)
                )
            } else {
                // Otherwise the step ends at the next point's x, found by the focused point's
                // index in the full list.
                focusedIndex = points.indexOf(focusedPoint!!)
                // The step of the point just before the window starts at the plot's left edge, at
                // height firstSegmentY. Index 0 also starts at the left edge when zero is out of
                // range.
                if (focusedIndex == startIndex - 1 || focusedIndex == 0) {
                    if (focusedIndex != 0) {
                        if (!hasZero) {
                            if (focusedPoint!!.amount2 > 0) setPlotRect(
                                topLeft.x,
                                firstSegmentY,
                                points[focusedIndex + 1].x,
                                bottomRight.y
                            ) else setPlotRect(
                                topLeft.x,
                                topLeft.y,
                                points[focusedIndex + 1].x,
                                firstSegmentY
                            )
                        } else setPlotRect(
                            topLeft.x,
                            Math.min(firstSegmentY, zeroY),
                            points[focusedIndex + 1].x,
                            Math.max(firstSegmentY, zeroY)
                        )
                    } else {
                        if (!hasZero) {
                            if (focusedPoint!!.amount2 > 0) setPlotRect(
                                topLeft.x,
                                focusedPoint!!.y,
                                points[focusedIndex + 1].x,
                                bottomRight.y
                            ) else setPlotRect(
                                topLeft.x, topLeft.y, points[focusedIndex + 1].x, focusedPoint!!.y
                            )
                        } else setPlotRect(
                            focusedPoint!!.x,
                            Math.min(focusedPoint!!.y, zeroY),
                            points[focusedIndex + 1].x,
                            Math.max(focusedPoint!!.y, zeroY)
                        )
                    }
                } else {
                    // A point inside the window is shaded from its own x to the next point's x.
                    if (!hasZero) {
                        if (focusedPoint!!.amount2 > 0) setPlotRect(
                            focusedPoint!!.x,
                            focusedPoint!!.y,
                            points[focusedIndex + 1].x,
                            bottomRight.y
                        ) else setPlotRect(
                            focusedPoint!!.x,
                            topLeft.y,
                            points[focusedIndex + 1].x,
                            focusedPoint!!.y
                        )
                    } else setPlotRect(
                        focusedPoint!!.x,
                        Math.min(focusedPoint!!.y, zeroY),
                        points[focusedIndex + 1].x,
                        Math.max(focusedPoint!!.y, zeroY)
                    )
                }
            }
            canvas.drawRect(plotRect, focusPaint)
        }
    }

    /**
     * Draws a rounded box at the top of the plot, centred on the cursor, showing the focused
     * period and its signed amount; nothing is drawn unless show is true.
     */
    private fun drawTooltip(canvas: Canvas, show: Boolean) {
        if (focusedPoint != null && show) {
            horizontalOffset = 0
            // The shift keeps the box within smallPadding of both edges. With half width 150 and
            // padding 6, cursor x 100 gives offset 56 and a box from 6 to 306. On a 1080 px view,
            // cursor x 1053 gives -129 and a box from 774 to 1074.
            if (clampedX < tooltipHalfWidth + smallPadding) {
                horizontalOffset = tooltipHalfWidth + smallPadding - clampedX
            } else if (clampedX > chartWidth - tooltipHalfWidth - smallPadding) {
                horizontalOffset =
                    +chartWidth - tooltipHalfWidth - smallPadding - clampedX
            }
            setTooltipRect(
                clampedX - tooltipHalfWidth + horizontalOffset,
                topLeft.y,
                clampedX + tooltipHalfWidth + horizontalOffset,
                topLeft.y + tooltipBoxHeight
            )
            canvas.drawRoundRect(tooltipRect, cornerRadius, cornerRadius, tooltipBackgroundPaint)
            // The period ends at the neighbour's date, or at the later of maxX and now when there
            // is no neighbour.
            var nextDate: String? = null
            if (focusedPointNeighbour != null) nextDate =
                DateValue(focusedPointNeighbour!!.timeMillis).format(dateFormat)
            if (nextDate == null) nextDate =
                DateValue(Math.max(maxX, Calendar.getInstance().timeInMillis)).format(dateFormat)
            // The date range is the lower text line, at two thirds of the box height; the signed
            // amount is the upper line, at one third.
            canvas.drawText(
                DateValue(focusedPoint!!.timeMillis).format(dateFormat) + " - " + nextDate,
                (clampedX + horizontalOffset).toFloat(),
                (topLeft.y + smallPadding + (tooltipBoxHeight shl 1) / 3).toFloat(),
                tooltipTextPaint
            )
            canvas.drawText(
                focusedPoint!!.transaction.baseAmount.format(Money.SIGNED_AMOUNT_FORMATTER),
                (clampedX + horizontalOffset).toFloat(),
                (topLeft.y + smallPadding + tooltipBoxHeight / 3).toFloat(),
                tooltipTextPaint
            )
        }
    }

    /**
     * Builds a step line: from each point it runs flat at that point's y to the next point's x,
     * then vertically to the next y. On the 1080 px layout, points (100, 50) and (200, 80) with
     * startIndex 0 give (81, 50), (100, 50), (200, 50), (200, 80), then a flat run to (1053, 80).
     */
    private fun buildLinePath() {
        var previousPoint: ChartPoint? = null
        linePath.rewind()
        // When earlier points exist, the line starts flat at the previous point's height, so the
        // step carried into the window is shown.
        if (startIndex > 0) {
            linePath.moveTo(topLeft.x.toFloat(), firstSegmentY.toFloat())
            linePath.lineTo(
                points[startIndex].x.toFloat(),
                firstSegmentY.toFloat()
            )
        } else {
            linePath.moveTo(
                topLeft.x.toFloat(),
                points[Math.max(startIndex, 0)].y.toFloat()
            )
        }
        for (point in points.subList(Math.max(startIndex, 0), endIndex + 1)) {
            if (previousPoint != null) {
                linePath.lineTo(point.x.toFloat(), previousPoint.y.toFloat())
                linePath.lineTo(point.x.toFloat(), point.y.toFloat())
            } else linePath.lineTo(point.x.toFloat(), point.y.toFloat())
            previousPoint = point
        }
        if (endIndex < points.size && previousPoint != null) {
            linePath.lineTo(bottomRight.x.toFloat(), previousPoint.y.toFloat())
        }
    }

    /**
     * Builds the same step line as buildLinePath and, alongside it, a fill path cut into pieces at
     * each vertical that crosses the zero line. fillAreaSegment closes each finished piece along
     * zeroY and paints it, and a new piece starts on the zero line at the crossing point's x.
     */
    private fun drawAreaPath(canvas: Canvas) {
        lastX = topLeft.x
        linePath.rewind()
        fillPath.rewind()
        lastPoint = null
        if (startIndex > 0) {
            linePath.moveTo(topLeft.x.toFloat(), firstSegmentY.toFloat())
            linePath.lineTo(
                points[startIndex].x.toFloat(),
                firstSegmentY.toFloat()
            )
            fillPath.moveTo(topLeft.x.toFloat(), firstSegmentY.toFloat())
            fillPath.lineTo(
                points[startIndex].x.toFloat(),
                firstSegmentY.toFloat()
            )
        } else {
            linePath.moveTo(
                topLeft.x.toFloat(),
                points[Math.max(startIndex, 0)].y.toFloat()
            )
            fillPath.moveTo(
                topLeft.x.toFloat(),
                points[Math.max(startIndex, 0)].y.toFloat()
            )
        }
        for (point in points.subList(Math.max(startIndex, 0), endIndex + 1)) {
            if (lastPoint != null) {
                // A y greater than zeroY is drawn below the zero line.
                val thisPointAboveMin = point.y > zeroY
                currentAboveMin = thisPointAboveMin
                linePath.lineTo(point.x.toFloat(), lastPoint!!.y.toFloat())
                linePath.lineTo(point.x.toFloat(), point.y.toFloat())
                fillPath.lineTo(point.x.toFloat(), lastPoint!!.y.toFloat())
                fillPath.lineTo(point.x.toFloat(), point.y.toFloat())
                lastPoint = point
                // The vertical just added crosses the zero line, so the piece before it is closed
                // and painted according to the side it was on.
                if (currentAboveMin != lastAboveMin) {
                    fillAreaSegment(lastAboveMin, canvas, point, false)
                    fillPath.rewind()
                    fillPath.moveTo(point.x.toFloat(), zeroY.toFloat())
                    fillPath.lineTo(point.x.toFloat(), point.y.toFloat())
                    lastX = point.x
                }
                lastAboveMin = currentAboveMin
            } else {
                // The first point only records its side; no piece can end there.
                lastAboveMin = point.y > zeroY
                lastPoint = point
                linePath.lineTo(point.x.toFloat(), point.y.toFloat())
                fillPath.lineTo(point.x.toFloat(), point.y.toFloat())
            }
        }
        if (endIndex < points.size && lastPoint != null) {
            linePath.lineTo(bottomRight.x.toFloat(), lastPoint!!.y.toFloat())
            fillPath.lineTo(bottomRight.x.toFloat(), lastPoint!!.y.toFloat())
        }
        // The last open piece is closed at the plot's right edge.
        fillAreaSegment(lastAboveMin, canvas, null, true)
    }

    /**
     * Closes fillPath by dropping to the zero line at the crossing x, or at the right edge for the
     * last piece, then running back along the zero line to lastX. The FILL style closes the rest
     * of the outline when the path is drawn.
     */
    private fun fillAreaSegment(
        segmentAboveMin: Boolean,
        canvas: Canvas,
        pointAfterSegment: ChartPoint?,
        isLast: Boolean
    ) {
        if (isLast || pointAfterSegment == null) {
            fillPath.lineTo(bottomRight.x.toFloat(), zeroY.toFloat())
        } else {
            fillPath.lineTo(pointAfterSegment.x.toFloat(), zeroY.toFloat())
        }
        // Pieces below the zero line on screen use upperAreaPaint and the rest use lowerAreaPaint;
        // both branches trace the same path.
        if (segmentAboveMin) {
            fillPath.lineTo(lastX.toFloat(), zeroY.toFloat())
            canvas.drawPath(fillPath, upperAreaPaint)
        } else {
            fillPath.lineTo(lastX.toFloat(), zeroY.toFloat())
            canvas.drawPath(fillPath, lowerAreaPaint)
        }
    }

    /**
     * Called only when the range does not span zero. The fill copies linePath and closes it to the
     * plot bottom when minY is positive, otherwise to the plot top.
     */
    private fun drawFillPath(canvas: Canvas) {
        // A new Path replaces fillPath here, so linePath itself gains no closing edges.
        fillPath = Path(linePath)
        if (minY > 0) {
            fillPath.lineTo(bottomRight.x.toFloat(), bottomRight.y.toFloat())
            fillPath.lineTo(topLeft.x.toFloat(), bottomRight.y.toFloat())
            canvas.drawPath(fillPath, lowerAreaPaint)
        } else {
            fillPath.lineTo(bottomRight.x.toFloat(), topLeft.y.toFloat())
            fillPath.lineTo(topLeft.x.toFloat(), topLeft.y.toFloat())
            canvas.drawPath(fillPath, upperAreaPaint)
        }
    }

    fun recalculate() {
        if (needsInit) {
            // Indexed assignment calls Point.set(x, y). On a 1080 by 900 px view at density 3,
            // segmentWidth 54 puts topLeft at (81, 66) and bottomRight at (1053, 594).
            topLeft[segmentWidth * 3 / 2] = topPadding + lineWidth
            bottomRight[chartWidth - segmentWidth / 2] =
                chartHeight - topPadding * 5 - lineWidth //add some padding to the graph
            clipRect = Rect(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y)
            computeRanges()
            needsInit = false
        } else {
            // Later calls keep minX and maxX as set by the bounds methods or the animation, and
            // only re-derive the value range and scales.
            computeRangesAlt()
        }
        // The order matters: screen positions need both scales, the y ticks need scaleY and minY,
        // and the x labels need scaleX and minX.
        updateScreenPositions()
        computeYTicks()
        computeXLabels()
    }

    private fun computeRanges() {
        // -1 marks an unset minimum or maximum until the first visible point seeds it.
        minX = -1
        minY = -1.0
        maxX = 0
        maxY = -1.0
        for (point in points.subList(startIndex, endIndex + 1)) {
            if (minX == -1L) minX = point.timeMillis else if (point.timeMillis < minX) minX =
                point.timeMillis
            if (minY == -1.0) minY = point.amount2 else if (point.amount2 < minY) minY =
                point.amount2
            if (point.timeMillis > maxX) maxX = point.timeMillis
            if (maxY == -1.0) maxY = point.amount2 else if (point.amount2 > maxY) maxY =
                point.amount2
        }
        // The time range is stretched to reach at least the current time.
        maxX = Math.max(maxX, Calendar.getInstance().timeInMillis)
        // Example: a 30 day range over a 972 px plot gives 2592000000 / 972 = 2666666 ms per
        // pixel. scaleY spreads the value range over the plot height less topPadding, leaving
        // topPadding / 2 above maxY and below minY.
        scaleX = (maxX - minX) / (bottomRight.x - topLeft.x)
        scaleY = (maxY - minY) / ((bottomRight.y - topLeft.y - topPadding))
    }

    private fun computeRangesAlt() {
        firstPass = true
        val afterStart = startIndex + 1
        // The start of this range works out to startIndex, or to 0 when startIndex is -1.
        for (point in points.subList(if (afterStart != 0) afterStart - 1 else afterStart, endIndex + 1)) {
            if (!useSecondaryValue) {
                if (firstPass) {
                    minY = point.amount2
                    maxY = point.amount2
                    firstPass = false
                } else if (point.amount2 < minY) minY = point.amount2
                if (point.amount2 > maxY) maxY = point.amount2
            } else {
                if (firstPass) {
                    minY = point.status.toDouble()
                    firstPass = false
                } else if (point.status < minY) minY = point.status.toDouble()
                if (point.status > maxY) maxY = point.status.toDouble()
            }
        }
        // scaleX is rebuilt from the current minX and maxX, which this method does not change.
        scaleX = (maxX - minX) / (bottomRight.x - topLeft.x)
        scaleY = (maxY - minY) / ((bottomRight.y - topLeft.y - topPadding))
    }

    private fun computeXLabels() {
        // Shows at most eight date labels, and no more than the whole days in the range. Thirty
        // days on a 972 px plot gives 8 labels 121 px apart. At least one is always kept.
        xLabelCount = Math.max(1, Math.min(defaultLabelCount, ((maxX - minX) / DateUtils.DAY_IN_MILLIS).toInt()))
        xStep = (bottomRight.x - topLeft.x) / xLabelCount
        xLabels.clear()
        // Labels run from 0 to xLabelCount inclusive, one more than the grid lines drawAxes draws;
        // each label is the date at its grid x.
        for (i in 0..xLabelCount) {
            currentX = topLeft.x + xStep * i
            xLabels.add(DateValue(minX + scaleX * (currentX - topLeft.x)).format(dateFormat))
        }
    }

    private fun computeYTicks() {
        labelCount = defaultGridCount
        gridStep = 10


        // This branch places zeroY by the share of the range that lies above zero, and picks a
        // tick base from the ratio of the larger side to the smaller.
        if (useSecondaryValue) {
            zeroY =
                (topLeft.y + (bottomRight.y - topLeft.y) * (maxY / (maxY - minY))).toInt()
            if (abs(minY) > maxY) {
                maxAbsY = abs(minY)
                yTickCount = (3.0 * abs(minY) / maxY).toInt()
                gridStep = computeTickBase(yTickCount)
            } else {
                maxAbsY = maxY
                yTickCount = (3.0 * maxY / abs(minY)).toInt()
                gridStep = computeTickBase(yTickCount)
            }
        } else {
            // zeroY uses the same mapping as updateScreenPositions, applied to the value 0.
            if (minY <= 0 && maxY >= 0) {
                hasZero = true
                zeroY = (bottomRight.y - (0 - minY) / scaleY - topPadding / 2).toInt()
            } else hasZero = false
            // Example: minY -300 and maxY 1700 give valueStep 500, labelStep 500, decimalPower 2
            // and gridValueStep 1700. The ticks are then 1700, 1200, 700, 200, -300, -800, -1300
            // and -1800.
            valueStep = (maxY - minY).toInt() / labelCount
            labelStep = computeTickStep()
            gridValueStep =
                ((maxY / 10.0.pow(decimalPower.toDouble())).toInt() * 10.0.pow(
                    decimalPower.toDouble()
                )).toInt()
            // Eight ticks are created on the first call; later calls rewrite their amount and
            // pixel y in place.
            if (yTicks.isEmpty()) {
                for (i in 0 until (labelCount shl 1)) {
                    labelX =
                        bottomRight.y - ((gridValueStep - labelStep * i - minY) / scaleY).toInt() - topPadding / 2
                    yTicks.add(AmountValue(gridValueStep - labelStep * i, labelX))
                }
            } else {
                for (i in yTicks.indices) {
                    labelX =
                        (bottomRight.y - (gridValueStep - labelStep * i - minY) / scaleY - topPadding / 2).toInt()
                    yTicks.get(i)!!.setAmountAndScale(
                        gridValueStep - labelStep * i, labelX
                    )
                }
            }
        }
    }

    /**
     * Keeps only the leading digit of valueStep: 437 becomes 4 with decimalPower 2, and 400 is
     * returned. Values under 10 come back unchanged, with decimalPower 0.
     */
    private fun computeTickStep(): Int {
        decimalPower = 0
        while (valueStep / 10 > 0) {
            valueStep /= 10
            decimalPower++
        }
        return (valueStep * 10.0.pow(decimalPower.toDouble())).toInt()
    }

    /**
     * Multiplies gridStep by 10 until gridStep raised to half the tick count exceeds maxAbsY. With
     * tick count 4 and maxAbsY 5000, 10 squared is too small and 100 squared is 10000, so 100 is
     * returned and gridStep is left at 100.
     */
    private fun computeTickBase(tickCount: Int): Int {
        exponent = tickCount / 2
        while (!(gridStep.toDouble().pow(exponent.toDouble()) > maxAbsY)) gridStep *= 10
        return gridStep
    }

    /**
     * Writes each visible point's pixel position into the point. On the layout above with minY
     * -300 and maxY 1700, scaleY is 2000 / 468, about 4.27, so value 700 maps to 594 - 234 - 30 =
     * 330. A point 15 days after minX lands at 81 + 486 = 567.
     */
    private fun updateScreenPositions() {
        for (point in points.subList(Math.max(startIndex, 0), endIndex + 1)) {
            currentX =
                topLeft.x + ((point.timeMillis - minX) / scaleX).toInt()
            labelX = bottomRight.y - (((if (useSecondaryValue) point.status.toDouble() else point.amount2) - minY) / scaleY).toInt() - topPadding / 2
            point.set(currentX, labelX)
        }
        // firstSegmentY is refreshed only when a point precedes the window; otherwise it keeps its
        // previous value.
        if (startIndex > 0) firstSegmentY =
            bottomRight.y - (((if (useSecondaryValue) points[startIndex - 1].status.toDouble() else points[startIndex - 1].amount2) - minY) / scaleY).toInt() - topPadding / 2
    }

    /**
     * Starts an animated move to the new time window, moving minX and maxX a tenth of the starting
     * gap each frame. With minX 1000 and a new minimum of 2000, animStepMin is -100; stepAnimation
     * subtracts it, so minX climbs by 100 per frame.
     */
    fun setNewBounds(newMinX: Long, newMaxX: Long) {
        animating = true
        // swap if min and max are in the wrong order
        if (newMaxX > newMinX) {
            animStartMin = newMinX
            animStartMax = newMaxX
            animStepMin = (minX - newMinX) / 10
            animStepMax = (maxX - newMaxX) / 10
        } else {
            animStartMin = newMaxX
            animStartMax = newMinX
            animStepMin = (minX - newMaxX) / 10
            animStepMax = (maxX - newMinX) / 10
        }
        // Runs with the current window; the new window takes effect frame by frame in drawChart.
        recalculate()
    }

    /**
     * Jumps straight to the new window, putting the bounds in order, and sets needsRedraw so the
     * next drawChart rebuilds the cached bitmap.
     */
    fun setNewBoundsWithNoAnimation(newMinX: Long, newMaxX: Long) {
        animating = false
        if (newMaxX > newMinX) {
            minX = newMinX
            maxX = newMaxX
        } else {
            minX = newMaxX
            maxX = newMinX
        }
        if (maxX > minX) {
            startIndex = findStartIndex(minX)
            endIndex = findEndIndex(maxX)
        } else {
            startIndex = findStartIndex(maxX)
            endIndex = findEndIndex(minX)
        }
        recalculate()
        needsRedraw = true
    }

    /**
     * Advances one frame: steps both bounds, snaps each to its target once it is within one step,
     * and recomputes the window and layout.
     */
    private fun stepAnimation() {
        minX -= animStepMin
        maxX -= animStepMax
        if (abs(animStartMax - maxX) <= abs(animStepMax)) maxX = animStartMax
        if (abs(animStartMin - minX) <= abs(animStepMin)) minX = animStartMin
        // Equal bounds leave the previous index window in place.
        if (minX != maxX) {
            if (maxX > minX) {
                startIndex = findStartIndex(minX)
                endIndex = findEndIndex(maxX)
            } else {
                startIndex = findStartIndex(maxX)
                endIndex = findEndIndex(minX)
            }
        }
        recalculate()
        // Once both bounds reach their targets, the animation ends and the cache is rebuilt for
        // the final window.
        if (animStartMax == maxX && animStartMin == minX) {
            animating = false
            needsRedraw = true
        }
    }

    /**
     * Returns the index of the last point at or before min. It returns -1 when the first point is
     * already later than min, and the last index when no point is later. Callers wrap the result in Math.max(0,
     * ...) before passing it to subList.
     */
    private fun findStartIndex(min: Long): Int {
        pointIndex = 0
        for (point in points) {
            // With times 10, 20 and 30, min 25 returns 1, min 5 returns -1 and min 40 returns 2.
            if (point.timeMillis > min) return pointIndex - 1
            pointIndex++
        }
        return points.size - 1
    }

    /**
     * Same walk as findStartIndex, giving the last point at or before max. With times 10, 20 and
     * 30, max 25 returns 1, so subList(..., endIndex + 1) includes the point at 20.
     */
    private fun findEndIndex(max: Long): Int {
        countPoints = 0
        for (point in points) {
            if (point.timeMillis > max) return countPoints - 1
            countPoints++
        }
        return points.size - 1
    }

    /**
     * Updates the single shared plotRect, so no Rect is allocated per draw; callers use it right
     * after setting it.
     */
    private fun setPlotRect(left: Int, top: Int, right: Int, bottom: Int) {
        plotRect.left = left
        plotRect.right = right
        plotRect.top = top
        plotRect.bottom = bottom
    }

    /**
     * Same for the shared tooltipRect, converting the int edges to floats.
     */
    private fun setTooltipRect(left: Int, top: Int, right: Int, bottom: Int) {
        tooltipRect.left = left.toFloat()
        tooltipRect.right = right.toFloat()
        tooltipRect.top = top.toFloat()
        tooltipRect.bottom = bottom.toFloat()
    }
}
