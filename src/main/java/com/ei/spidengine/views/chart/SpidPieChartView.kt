package com.ei.spidengine.views.chart

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import com.ei.spidengine.R
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.utils.MPPointF
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Pie chart view with fixed styling: no entry labels or values, no slice gaps, a minimum slice
 * angle, and bold center text sized by its length. After initHalfPie, three overrides work
 * together: getCenterOffsets moves the center near the bottom edge, calculateOffsets sizes
 * circleBox around that center from the view's height and width, and getCenterTextOffset lifts the
 * text using the moved center. initHalfPie sets the flag that all three read, so it should run
 * before layout and setData.
 */
class SpidPieChartView : PieChart {

    private var isHalfPie = false

    companion object {

        private const val TEXT_MIN_LENGTH = 10
        private const val TEXT_MAX_LENGTH = 20

        private const val HALF_PIE_CHART_ZOOM = 1.8f

        private const val PIE_CHART_MIN_PADDING = 40

        private const val PIE_CHART_HOLE_RADIUS = 60.0f
        private const val PIE_CHART_SLICE_SPACE = 0.0f
        private const val PIE_CHART_TRANSPARENT_CIRCLE_RADIUS = 0.0f

        private const val PIE_CHART_MIN_SLICE_ANGLE = 6f

        private const val HALF_PIE_CHART_MAX_ANGLE = 180.0f
        private const val HALF_PIE_CHART_ROTATION_ANGLE = 180.0f
        private const val HALF_PIE_CHART_CENTER_TEXT_RADIUS = 90f

        // Fraction of the center's y offset by which the center text is moved up on a half pie
        private const val HALF_PIE_CHART_CENTER_TEXT_MOVE = 0.1f
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        setMinAngleForSlices(PIE_CHART_MIN_SLICE_ANGLE)
        transparentCircleRadius = PIE_CHART_TRANSPARENT_CIRCLE_RADIUS
        setDrawEntryLabels(false)
    }

    override fun setCenterText(text: CharSequence?) {
        setDrawCenterText(true)
        super.setCenterText(text)
        setCenterTextTypeface(Typeface.DEFAULT_BOLD)
        if (text != null) {
            val length = text.length
            // Extra-small is the starting size, and tiny is the size reached at the maximum
            // length.
            var size = context.resources.getDimension(R.dimen.core_text_size_extra_small)
            val sizeMax = context.resources.getDimension(R.dimen.core_text_size_tiny)
            // Shrink the text linearly with its length; drop it when it gets too long
            when (length) {
                in 0 until TEXT_MIN_LENGTH -> {
                }
                in TEXT_MIN_LENGTH..TEXT_MAX_LENGTH -> {
                    // Example: at 15 characters the size becomes a quarter of extra-small plus
                    // three quarters of tiny; at 20 it equals tiny; at 10 it jumps from full
                    // extra-small to the midpoint.
                    val sizeSpace = (size - sizeMax) / TEXT_MAX_LENGTH
                    size -= sizeSpace * length
                }
                else -> size = 0f
            }
            setCenterTextSize(size)
        }
    }

    override fun setData(data: PieData?) {
        super.setData(data)
        // Values are hidden and slice space is zeroed only after the base call; the safe cast
        // skips slice spacing for any other data set type.
        data?.setDrawValues(false)
        ((data?.dataSet as? PieDataSet))?.sliceSpace = PIE_CHART_SLICE_SPACE
    }

    fun initHalfPie() {
        isHalfPie = true
        // Slices span 180 degrees starting from the 180-degree position, and rotation is locked so
        // the half circle stays in place.
        maxAngle = HALF_PIE_CHART_MAX_ANGLE
        rotationAngle = HALF_PIE_CHART_ROTATION_ANGLE
        isRotationEnabled = false
        holeRadius = PIE_CHART_HOLE_RADIUS
        centerTextRadiusPercent = HALF_PIE_CHART_CENTER_TEXT_RADIUS
    }

    override fun calculateOffsets() {
        super.calculateOffsets()
        if (isHalfPie) {
            data?.also {
                val center = centerOffsets
                val offset = it.dataSet?.selectionShift ?: 0f
                // Integer maths: height 300, width 800, no padding gives min(540, 800) = 540, then
                // (540 - 40) / 2 = 250.
                val radius = (min((height * HALF_PIE_CHART_ZOOM).roundToInt(),
                        width) - paddingLeft - paddingRight - PIE_CHART_MIN_PADDING) / 2
                circleBox.apply {
                    // The box is shrunk by the selection shift on every side, which leaves room
                    // for a highlighted slice to move out.
                    left = center.x - radius + offset
                    top = center.y - radius + offset
                    right = center.x + radius - offset
                    bottom = center.y + radius - offset
                }
            }
        }
    }

    override fun getCenterTextOffset(): MPPointF = super.getCenterTextOffset().apply {
        // centerOffsets here is the half-pie override, so with a center y of 260 the text moves up
        // 26 pixels.
        if (isHalfPie) y -= (centerOffsets.y * HALF_PIE_CHART_CENTER_TEXT_MOVE)
    }

    override fun getCenterOffsets(): MPPointF = super.getCenterOffsets().apply {
        // Example: a height of 300 with no padding puts the center at y = 260, so only the upper
        // half of the circle is on screen.
        if (isHalfPie) y = (height - PIE_CHART_MIN_PADDING + paddingBottom - paddingTop).toFloat()
    }
}
