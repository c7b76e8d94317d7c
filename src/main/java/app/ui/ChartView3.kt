/*
 * Draws a step-line chart of timed amounts, with a gradient fill, two vertical selection markers
 * carrying date labels, and shading outside the selection. The constructor puts the model's points
 * into its own list and derives pixel sizes from the display density. It then runs layoutChart,
 * which computes the plot bounds, the scales, each point's screen position and the zero line.
 * initPaints runs after that because the gradients are built from those bounds. drawChart and
 * drawChartScrolled paint background, series, marker lines, shading and marker labels in that
 * order, and marker dates are cached per marker position.
 */
package app.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.view.View
import androidx.core.content.ContextCompat
import com.cm_prod.bad.R
import com.e_i.bad.charts.ChartPoint
import java.util.Calendar
import kotlin.math.max

internal class ChartView3(context: Context, model: ChartView2) : View(context) {

    private val model: ChartView2

    /**
     * These are the model's own point objects, so mapPointsToScreen writing index and order
     * changes the points the model holds too.
     */
    private val points = ArrayList<ChartPoint>()

    private val strokePaint: Paint
    private val leftLinePaint: Paint
    private val rightLinePaint: Paint
    private val labelPaint: Paint
    private val labelFontMetrics: Paint.FontMetrics

    /**
     * topLeft and bottomRight are the plot area's corners, set by layoutChart; the scales and
     * gradient shaders are computed from them only once, during construction.
     */
    var topLeft = Point()
    var bottomRight = Point()

    private val accentColor: Int
    private val strokeColor: Int

    private val leftColor: Int
    private val rightColor: Int

    private val linePath = Path()
    /**
     * Replaced by a fresh copy of linePath in buildFillPath, but rewound and reused in drawSeries.
     */
    private var fillPath = Path()

    private val fillPaint: Paint
    private val backgroundPaint: Paint

    private val upGradientPaint: Paint
    private val downGradientPaint: Paint

    private val density: Float
    private var leftRect: Rect
    private var rightRect: Rect
    private val barRect: RectF

    private val dateFormat = CalendarTime.NUMERICAL_SEPARATED_DAY_MONTH_DATE_FORMATTER

    /**
     * Stays true until computeScale finds a negative amount; it decides whether the non-split fill
     * closes to the bottom or the top edge, and which gradient it uses.
     */
    private var fillDownward = true

    /**
     * padding is the horizontal margin on each side, so plotWidth = totalWidth - 2 * padding, e.g.
     * density 2 gives padding 160 and a 1080 px chart a 760 px plot.
     */
    private val padding: Int
    private val gapPx: Int
    private val totalWidth: Int
    private val plotWidth: Int
    val chartHeight: Int
    /**
     * One density-scaled pixel; it is used as the stroke width, the top gap of the plot and the
     * gap between the shading and a marker line.
     */
    @JvmField
    var unit: Int
    @JvmField
    var scrollY: Int

    /** Lowest amount of the series. */
    internal var minAmount: Double = 0.0

    /** Vertical scale in value units per pixel. */
    internal var scaleY: Double = 0.0

    /** Milliseconds per pixel horizontally. */
    @get:JvmName("getMillisPerPixel")
    internal var scaleX: Long = 0

    private val arrowSize: Int
    private val minGap: Int
    private val labelOffsetX: Int
    /**
     * Equal to arrowSize via labelOffsetX, so the label box is as tall as half its width (minGap).
     */
    private val labelHeight: Int
    private val cornerRadius: Float

    private var date1Label: String? = null
    private var date2Label: String? = null

    /**
     * Origin of the time axis; computeScale uses -1 as "not yet set" while scanning.
     */
    private var minTimeMillis: Long = 0

    /* Selection state */

    /** Date at 'finger 1' (selection start). */
    @get:JvmName("getDate1Millis")
    var date1InMillis: Long = 0

    /** True if the label of 'finger 1' is drawn on the left side of its marker. */
    @get:JvmName("isFinger1LeftSide")
    var finger1LeftSide = false

    /** Date at 'finger 2' (selection end). */
    @get:JvmName("getDate2Millis")
    var date2InMillis: Long = 0

    /** True if the label of 'finger 2' is drawn on the left side of its marker. */
    @get:JvmName("isFinger2LeftSide")
    var finger2LeftSide = false

    /* Marker positions the date labels were last computed for */
    private var lastStartX = 0
    /**
     * drawFingers recomputes dates and labels only when either marker X differs from these.
     */
    private var lastEndX = 0

    /** Current stack offset in pixels. */
    private var stackOffset: Int = 0

    /* Fill (area) rendering with zero crossing */
    private var useSeriesPath = false

    /** Y-coordinate of the zero "line" (baseline). */
    private var zeroY = 0

    /** True if the previous point lies below the zero line on screen. */
    private var previousAboveZero = false

    /**
     * Same screen test as previousAboveZero, applied to the current point; a change between the
     * two marks a zero crossing.
     */
    private var aboveZero = false

    /** Last X where fill was drawn or reset. */
    private var lastFillX = 0

    /**
     * layoutChart must run before initPaints, since applyGradient reads topLeft and bottomRight.
     */
    init {
        this.model = model
        points.addAll(model.points)

        val dp = context.resources.displayMetrics.density
        density = dp
        padding = (80f * dp).toInt()
        gapPx = (2f * dp).toInt()
        totalWidth = model.chartWidth
        plotWidth = totalWidth - (padding shl 1)
        // Vertical space left after the model's bitmap area, minus a 10 dp margin.
        chartHeight = (model.chartHeight - model.bitmapHeight) - (10f * dp).toInt()
        unit = dp.toInt()
        scrollY = 0
        arrowSize = (20f * dp).toInt()
        // Width of a marker's label box, 40 dp; it is also the distance from a plot edge that
        // decides which side a label goes on.
        minGap = ((20f + 20f) * dp).toInt()
        labelOffsetX = arrowSize
        labelHeight = labelOffsetX
        cornerRadius = 2f * dp
        leftRect = Rect()
        rightRect = Rect()
        barRect = RectF()

        accentColor = ContextCompat.getColor(context, R.color.color_avax_red_main)
        strokeColor = Color.argb(255, 255, 255, 255)

        leftColor = ContextCompat.getColor(context, R.color.color_white_main)
        rightColor = ContextCompat.getColor(context, R.color.color_primary)

        strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        leftLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        rightLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        upGradientPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        downGradientPaint = Paint(Paint.ANTI_ALIAS_FLAG)

        labelPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FAKE_BOLD_TEXT_FLAG)
        labelFontMetrics = labelPaint.fontMetrics

        layoutChart()
        initPaints()
    }

    private fun initPaints() {
        backgroundPaint.color = Color.TRANSPARENT

        strokePaint.color = strokeColor
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = unit.toFloat()

        leftLinePaint.style = Paint.Style.FILL
        leftLinePaint.strokeWidth = unit.toFloat()
        leftLinePaint.color = leftColor

        rightLinePaint.style = Paint.Style.FILL
        rightLinePaint.strokeWidth = unit.toFloat()
        rightLinePaint.color = rightColor

        upGradientPaint.style = Paint.Style.FILL
        downGradientPaint.style = Paint.Style.FILL

        fillPaint.color = accentColor
        fillPaint.style = Paint.Style.FILL

        applyGradient(upGradientPaint, R.color.color_white_main, R.color.color_primary_dark)
        applyGradient(downGradientPaint, R.color.app_white, R.color.app_grey)

        labelPaint.textAlign = Paint.Align.CENTER
        labelPaint.color = Color.WHITE
        // Multiplies the paint's current text size by density; initPaints is called only from
        // init, so the scaling happens once.
        labelPaint.textSize = labelPaint.textSize * density
        labelPaint.getFontMetrics(labelFontMetrics)
    }

    /**
     * Builds a vertical gradient running from the plot top to the plot bottom; CLAMP keeps the end
     * colours beyond that span.
     */
    private fun applyGradient(tobeUpdate: Paint, startColorRes: Int, endColorRes: Int) {
        val shader =
            LinearGradient(
                topLeft.x.toFloat(),
                topLeft.y.toFloat(),
                topLeft.x.toFloat(),
                bottomRight.y.toFloat(),
                ContextCompat.getColor(context, startColorRes),
                ContextCompat.getColor(context, endColorRes),
                Shader.TileMode.CLAMP
            )
        tobeUpdate.shader = shader
    }

    /**
     * The translation puts the chart below the model's bitmap area; save and restore keep it from
     * leaking to the caller's canvas. Later steps paint over earlier ones.
     */
    fun drawChart(canvas: Canvas, finger1X: Int, finger2X: Int) {
        canvas.save()
        canvas.translate(0f, model.bitmapHeight.toFloat())

        drawBackground(canvas, 0)
        drawFillAndLine(canvas)

        drawSelectionLines(canvas, finger1X, finger2X)
        drawSelectionFill(canvas, finger1X, finger2X)

        drawFingers(canvas, finger1X, finger2X)

        canvas.restore()
    }

    /**
     * Like drawChart but shifted by deltaY. For a negative shift, the clip removes what moved
     * above the bitmap area: with deltaY -30, local y 30 maps back to bitmapHeight. leftRect is
     * only scratch space here.
     */
    fun drawChartScrolled(canvas: Canvas, finger1X: Int, finger2X: Int, deltaY: Int) {
        canvas.save()
        canvas.translate(0f, (model.bitmapHeight + deltaY).toFloat())

        if (deltaY < 0) {
            setRect(0, -deltaY, totalWidth, chartHeight, leftRect)
            canvas.clipRect(leftRect)
        }

        drawBackground(canvas, deltaY)
        drawFillAndLine(canvas)

        drawSelectionLines(canvas, finger1X, finger2X)
        drawSelectionFill(canvas, finger1X, finger2X)

        drawFingers(canvas, finger1X, finger2X)

        canvas.restore()
    }

    /**
     * The parameter shadows the scrollY field; the rectangle grows by the shift at both top and
     * bottom.
     */
    private fun drawBackground(canvas: Canvas, scrollY: Int) {
        setRect(padding, -scrollY, plotWidth + padding, chartHeight + scrollY, rightRect)
        canvas.drawRect(rightRect, backgroundPaint)
    }

    /**
     * In series mode drawSeries paints the fill itself and also fills linePath; the line is
     * stroked last so it lies on top of the fill.
     */
    private fun drawFillAndLine(canvas: Canvas) {
        if (useSeriesPath) {
            drawSeries(canvas)
        } else {
            buildFillPath()
            if (fillDownward) {
                canvas.drawPath(fillPath, upGradientPaint)
            } else {
                canvas.drawPath(fillPath, downGradientPaint)
            }
        }
        canvas.drawPath(linePath, strokePaint)
    }

    private fun drawSelectionLines(canvas: Canvas, finger1X: Int, finger2X: Int) {
        canvas.drawLine(
            finger1X.toFloat(), topLeft.y.toFloat(),
            finger1X.toFloat(), bottomRight.y.toFloat(),
            leftLinePaint
        )

        canvas.drawLine(
            finger2X.toFloat(), topLeft.y.toFloat(),
            finger2X.toFloat(), bottomRight.y.toFloat(),
            rightLinePaint
        )
    }

    /**
     * Shades the plot outside the selection, whichever marker is further left, leaving unit px
     * beside each line. Example: markers at 300 and 600, unit 3, plot 240..840 gives 240..297 and
     * 603..840.
     */
    private fun drawSelectionFill(canvas: Canvas, finger1X: Int, finger2X: Int) {
        if (finger1X < finger2X) {
            setRect(topLeft.x, topLeft.y, finger1X - unit, bottomRight.y, leftRect)
            setRect(finger2X + unit, topLeft.y, bottomRight.x, bottomRight.y, rightRect)
        } else {
            setRect(topLeft.x, topLeft.y, finger2X - unit, bottomRight.y, leftRect)
            setRect(finger1X + unit, topLeft.y, bottomRight.x, bottomRight.y, rightRect)
        }

        canvas.drawRect(leftRect, fillPaint)
        canvas.drawRect(rightRect, fillPaint)
    }

    /**
     * Dates are floored to whole epoch-millisecond days. Example: scaleX 3,600,000 and a marker 30
     * px right of the plot's left edge gives minTimeMillis + 108,000,000 ms, then floored to the
     * day.
     */
    private fun drawFingers(canvas: Canvas, finger1X: Int, finger2X: Int) {
        if (lastStartX != finger1X || lastEndX != finger2X) {
            // Dates are rounded down to whole days and never before the first date
            date1InMillis = max(
                minTimeMillis,
                ((finger1X - topLeft.x) * scaleX + minTimeMillis) / 86400000L * 86400000L
            )
            date1Label = CalendarTime(date1InMillis).format(dateFormat)

            date2InMillis = max(
                minTimeMillis,
                ((finger2X - topLeft.x) * scaleX + minTimeMillis) / 86400000L * 86400000L
            )
            date2Label = CalendarTime(date2InMillis).format(dateFormat)

            lastStartX = finger1X
            lastEndX = finger2X
        }

        // The leftmost marker's label goes to the left when it is at least minGap from the left
        // edge; the rightmost marker's label goes to the left only when it is within minGap of the
        // right edge. When both labels face the same way and the markers are closer than minGap,
        // one label is stacked below the other. Example: left edge 240, minGap 120, finger1X 300
        // puts finger1's label on the right.
        if (finger1X < finger2X) {
            this.finger1LeftSide = (finger1X - topLeft.x) >= minGap
            this.finger2LeftSide = (bottomRight.x - finger2X) < minGap
            if ((this.finger2LeftSide && this.finger1LeftSide) && (finger2X - finger1X) < minGap) {
                drawFingerMarker(canvas, finger1X, true, this.finger1LeftSide, true)
                drawFingerMarker(canvas, finger2X, false, this.finger2LeftSide, false)
            } else if ((!this.finger2LeftSide && !this.finger1LeftSide) && (finger2X - finger1X) < minGap) {
                drawFingerMarker(canvas, finger1X, true, this.finger1LeftSide, false)
                drawFingerMarker(canvas, finger2X, false, this.finger2LeftSide, true)
            } else {
                drawFingerMarker(canvas, finger1X, true, this.finger1LeftSide, false)
                drawFingerMarker(canvas, finger2X, false, this.finger2LeftSide, false)
            }
        } else {
            this.finger2LeftSide = (finger2X - topLeft.x) >= minGap
            this.finger1LeftSide = (bottomRight.x - finger1X) < minGap
            if (this.finger1LeftSide && this.finger2LeftSide && (finger1X - finger2X) < minGap) {
                drawFingerMarker(canvas, finger1X, true, true, false)
                drawFingerMarker(canvas, finger2X, false, this.finger2LeftSide, true)
            } else if (!this.finger2LeftSide && !this.finger1LeftSide && (finger1X - finger2X) < minGap) {
                drawFingerMarker(canvas, finger1X, true, false, true)
                drawFingerMarker(canvas, finger2X, false, this.finger2LeftSide, false)
            } else {
                drawFingerMarker(canvas, finger2X, false, this.finger2LeftSide, false)
                drawFingerMarker(canvas, finger1X, true, this.finger1LeftSide, false)
            }
        }
    }

    /**
     * Draws a box minGap wide and labelHeight tall at the plot top, lowered when stacked. The
     * plain rect covers the rounded corners on the marker's side, so the box sits flush against
     * the line while its outer corners stay round. The text is centred because labelPaint uses
     * Align.CENTER, and labelOffsetX is half of minGap.
     */
    private fun drawFingerMarker(
        canvas: Canvas,
        fingerX: Int,
        isStart: Boolean,
        leftSide: Boolean,
        stacked: Boolean
    ) {
        stackOffset = if (stacked) labelHeight + this.gapPx else 0

        val top = topLeft.y + stackOffset
        val bottom = topLeft.y + labelHeight + stackOffset

        if (leftSide) {
            setRectF(
                fingerX - minGap, top, fingerX,
                bottom, barRect
            )

            setRect(
                (fingerX - minGap + cornerRadius).toInt(), top, fingerX,
                bottom, leftRect
            )
        } else {
            setRectF(
                fingerX, top, fingerX + minGap,
                bottom, barRect
            )

            setRect(
                fingerX, top, (fingerX + minGap - cornerRadius).toInt(),
                bottom, leftRect
            )
        }
        canvas.drawRoundRect(barRect, cornerRadius, cornerRadius, if (isStart) leftLinePaint else rightLinePaint)
        canvas.drawRect(leftRect, if (isStart) leftLinePaint else rightLinePaint)

        val label = if (isStart) date1Label else date2Label
        val text: String = label ?: ""

        // ascent is negative, so the baseline sits half the ascent above the box bottom; a missing
        // label is drawn as empty text.
        val baseLineY: Float = topLeft.y + labelHeight + labelFontMetrics.ascent / 2 + stackOffset

        if (leftSide) {
            canvas.drawText(text, (fingerX - labelOffsetX).toFloat(), baseLineY, labelPaint)
        } else {
            canvas.drawText(text, (fingerX + labelOffsetX).toFloat(), baseLineY, labelPaint)
        }
    }

    /**
     * Closes the current segment onto the zero line: down to the crossing X, or to the plot's
     * right edge for the last segment, then back to lastFillX. Canvas fills an open contour as
     * closed. above false paints with upGradientPaint and true with downGradientPaint.
     */
    private fun drawFillSegment(
        above: Boolean, canvas: Canvas,
        point: ChartPoint?, last: Boolean
    ) {
        if (!last && point != null) {
            fillPath.lineTo(point.index.toFloat(), zeroY.toFloat())
        } else {
            fillPath.lineTo(bottomRight.x.toFloat(), zeroY.toFloat())
        }

        if (!above) {
            fillPath.lineTo(lastFillX.toFloat(), zeroY.toFloat())
            canvas.drawPath(fillPath, upGradientPaint)
        } else {
            fillPath.lineTo(lastFillX.toFloat(), zeroY.toFloat())
            canvas.drawPath(fillPath, downGradientPaint)
        }
    }

    /**
     * Builds steps: each point first runs flat at the previous point's Y, then vertically to its
     * own Y. Example: (300,500) then (400,450) gives moveTo 300,500, lineTo 400,500, lineTo
     * 400,450, then a flat run to the right edge. The fill copy then closes to the bottom or the
     * top edge.
     */
    private fun buildFillPath() {
        var last: ChartPoint? = null
        linePath.rewind()
        for (pt in points) {
            if (last == null) {
                linePath.moveTo(pt.index.toFloat(), pt.order.toFloat())
            } else {
                linePath.lineTo(pt.index.toFloat(), last.order.toFloat())
                linePath.lineTo(pt.index.toFloat(), pt.order.toFloat())
            }
            last = pt
        }
        if (last != null) {
            linePath.lineTo(bottomRight.x.toFloat(), last.order.toFloat())
        }
        fillPath = Path(linePath)
        if (fillDownward) {
            fillPath.lineTo(bottomRight.x.toFloat(), bottomRight.y.toFloat())
            fillPath.lineTo(topLeft.x.toFloat(), bottomRight.y.toFloat())
        } else {
            fillPath.lineTo(bottomRight.x.toFloat(), topLeft.y.toFloat())
            fillPath.lineTo(topLeft.x.toFloat(), topLeft.y.toFloat())
        }
    }

    /**
     * Same steps as buildFillPath, but a segment is painted whenever a point crosses the zero
     * line. Crossings are found only at points, so segments split at the vertical edge of a step.
     */
    private fun drawSeries(canvas: Canvas) {
        var ps: ChartPoint? = null
        lastFillX = topLeft.x
        linePath.rewind()
        fillPath.rewind()
        for (pt in points) {
            if (ps == null) {
                previousAboveZero = (pt.order > zeroY)
                linePath.moveTo(pt.index.toFloat(), pt.order.toFloat())
                fillPath.moveTo(pt.index.toFloat(), pt.order.toFloat())
            } else {
                aboveZero = (pt.order > zeroY)
                linePath.lineTo(pt.index.toFloat(), ps.order.toFloat())
                linePath.lineTo(pt.index.toFloat(), pt.order.toFloat())
                fillPath.lineTo(pt.index.toFloat(), ps.order.toFloat())
                fillPath.lineTo(pt.index.toFloat(), pt.order.toFloat())
                if (aboveZero != previousAboveZero) {
                    drawFillSegment(previousAboveZero, canvas, pt, false)
                    fillPath.rewind()
                    // The new segment starts on the zero line at the crossing X, so it is bounded
                    // by the baseline.
                    fillPath.moveTo(pt.index.toFloat(), zeroY.toFloat())
                    fillPath.lineTo(pt.index.toFloat(), pt.order.toFloat())
                    lastFillX = pt.index
                }
                previousAboveZero = aboveZero
            }
            ps = pt
        }
        if (ps != null) {
            fillPath.lineTo(bottomRight.x.toFloat(), ps.order.toFloat())
        }
        drawFillSegment(previousAboveZero, canvas, null, true)
    }

    /**
     * Computes the chart bounds, the scales, the point coordinates and the zero line.
     */
    private fun layoutChart() {
        // The plot keeps unit px at the top and arrowSize + unit at the bottom. Example:
        // chartHeight 600, unit 3, arrowSize 60 gives y 3 to 537.
        val topGap = unit
        this.topLeft.set(padding, 0 + topGap)
        this.bottomRight.set(this.totalWidth - padding, (this.chartHeight - arrowSize) - (0 + topGap))

        computeScale()
        mapPointsToScreen()

        useSeriesPath = this.model.hasZero
        if (useSeriesPath) {
            // Screen Y of amount 0. Example: minAmount -50 and scaleY 0.5 put it 100 px above the
            // plot bottom.
            zeroY = bottomRight.y - ((0 - minAmount) / scaleY).toInt()
        }
    }

    /**
     * Calculates the time and amount ranges and the scales derived from them, and clears
     * `fillDownward` when an amount is below zero.
     */
    private fun computeScale() {
        // A single point spans the day before it, and its amount range is widened to include 0; an
        // amount of exactly 0 uses 0..1, so the range is not empty.
        minTimeMillis = -1
        var maxTimeMillis: Long = 0

        minAmount = -1.0
        var maxValue = 0.0

        if (points.size == 1) {
            val first = points[0]
            maxTimeMillis = first.timeMillis
            minTimeMillis = first.timeMillis - 86400000L
            if (first.amount2 > 0) { minAmount = 0.0 ; maxValue = first.amount2 }
            else if (first.amount2 < 0) { minAmount = first.amount2 ; maxValue = 0.0 ; fillDownward = false }
            else { minAmount = 0.0 ; maxValue = 1.0 }
        } else {
            var first = true
            for (pt in points) {
                if (minTimeMillis == (-1).toLong()) {
                    minTimeMillis = pt.timeMillis
                } else if (pt.timeMillis < minTimeMillis) {
                    minTimeMillis = pt.timeMillis
                }

                if (pt.timeMillis > maxTimeMillis) {
                    maxTimeMillis = pt.timeMillis
                }
                if (first) {
                    minAmount = pt.amount2
                    maxValue = pt.amount2
                    first = false
                } else {
                    if (pt.amount2 < minAmount) {
                        minAmount = pt.amount2
                    }
                    if (pt.amount2 > maxValue) {
                        maxValue = pt.amount2
                    }
                }
            }
        }

        if (minAmount < 0) {
            fillDownward = false
        }

        // The time axis ends at now when now is later than the newest point. Integer division
        // truncates: 30 days (2,592,000,000 ms) over 600 px gives 4,320,000 ms per px.
        val currentTime = Calendar.getInstance().timeInMillis
        scaleX = (max(maxTimeMillis, currentTime) - minTimeMillis) /
                (bottomRight.x - topLeft.x)

        // Example: amounts 0..300 over a 534 px tall plot give about 0.56 per px.
        scaleY = (maxValue - minAmount) / (bottomRight.y - topLeft.y)
    }

    /**
     * Maps each `ChartPoint` to a screen position within the chart area: `index` gets the
     * X position from its time and `order` the Y position scaled from `amount2`.
     */
    private fun mapPointsToScreen() {
        // Example: a point 15 days after minTimeMillis, at 4,320,000 ms per px, lands 300 px right
        // of the plot's left edge; amount 150 with scaleY 0.5 lands 300 px above the bottom.
        for (pt in points) {
            val indexX: Int = topLeft.x + ((pt.timeMillis - minTimeMillis) / scaleX).toInt()
            val orderY: Int = bottomRight.y - ((pt.amount2 - minAmount) / scaleY).toInt()
            pt.index = indexX
            pt.order = orderY
        }
    }

    /**
     * Writes into an existing Rect, so the draw paths reuse objects instead of allocating new
     * ones.
     */
    private fun setRect(x: Int, y: Int, x2: Int, y2: Int, rect: Rect) {
        rect.left = x
        rect.right = x2
        rect.top = y
        rect.bottom = y2
    }

    private fun setRectF(x: Int, y: Int, x2: Int, y2: Int, rect: RectF) {
        rect.left = x.toFloat()
        rect.right = x2.toFloat()
        rect.top = y.toFloat()
        rect.bottom = y2.toFloat()
    }

    /**
     * Computes and stores the dates for markers at the given positions.
     *
     * @param pos1 X coordinate [px] of the first selection marker.
     * @param pos2 X coordinate [px] of the second selection marker.
     */
    fun setVisibleRange(pos1: Int, pos2: Int) {
        // Same day flooring as drawFingers, but the labels and the cached marker positions are
        // left unchanged.
        date1InMillis = max(
            minTimeMillis,
            ((pos1 - topLeft.x) * scaleX + minTimeMillis) / 86400000L * 86400000L
        )

        date2InMillis = max(
            minTimeMillis,
            ((pos2 - topLeft.x) * scaleX + minTimeMillis) / 86400000L * 86400000L
        )
    }
}
