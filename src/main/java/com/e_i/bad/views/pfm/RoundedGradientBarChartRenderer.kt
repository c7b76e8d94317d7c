/*
 * Draws bar charts whose bars are rounded rectangles filled with a vertical two-color gradient and
 * shifted up or down by a pixel offset. Both drawing methods use only the styling held by a
 * RoundedOffsetGradientBarDataSet. drawDataSet paints each visible bar faintly at alpha 64, and
 * drawHighlighted redraws selected bars at full alpha with the same shift and gradient. Both reuse
 * the base class's shared mRenderPaint and mBarRect, so each pass sets alpha and shader again
 * before drawing. When a data set is not that type or has no gradient pair, neither pass draws its
 * bars.
 */
package com.e_i.bad.views.pfm

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Shader
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.renderer.BarChartRenderer
import com.github.mikephil.charting.utils.ViewPortHandler

class RoundedGradientBarChartRenderer(private val context: Context, chart: BarDataProvider, animator: ChartAnimator, viewPortHandler: ViewPortHandler) : BarChartRenderer(chart, animator, viewPortHandler) {


    /**
     * After feed and pointValuesToPixel, the buffer holds four pixel floats per bar in the order
     * left, top, right, bottom, which is why the loop steps by 4.
     */
    override fun drawDataSet(c: Canvas, dataSet: IBarDataSet, index: Int) {

        val trans = mChart.getTransformer(dataSet.axisDependency)
        val phaseX = mAnimator.phaseX
        val phaseY = mAnimator.phaseY

        // initialize the buffer
        val buffer = mBarBuffers[index]
        buffer.setPhases(phaseX, phaseY)
        buffer.setDataSet(index)
        buffer.setInverted(mChart.isInverted(dataSet.axisDependency))
        buffer.setBarWidth(mChart.barData.barWidth)
        buffer.feed(dataSet)
        trans.pointValuesToPixel(buffer.buffer)
        var j = 0
        while (j < buffer.size()) {
            // A bar whose right edge lies left of the viewport is skipped, but later bars may
            // still be visible.
            if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2])) {
                j += 4
                continue
            }
            // The loop stops at the first bar whose left edge lies past the right bound, so no
            // later bar in the buffer is drawn.
            if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j])) {
                break
            }
            if (dataSet is RoundedOffsetGradientBarDataSet && dataSet.gradientColor != null) {
                context.resources
                // The low alpha sets the normal pass apart from the highlight pass, which uses
                // 255; the paint's alpha still applies when a shader is set.
                mRenderPaint.alpha = 64
                val isPositive = dataSet.isPositive
                var offset = dataSet.offset
                // Screen y grows downward, so an offset of 10 with isPositive true becomes -10 and
                // lifts the bar 10 pixels, while false moves it down 10.
                offset = if (isPositive) -offset else offset
                // shift the bar vertically in the buffer itself
                buffer.buffer[j + 1] += offset
                buffer.buffer[j + 3] += offset
                // The gradient is built from the shifted top and bottom, so its colors follow the
                // moved bar.
                val left = buffer.buffer[j]
                val top = buffer.buffer[j + 1]
                val bottom = buffer.buffer[j + 3]
                // The first color sits at the top and the second at the bottom; MIRROR only
                // matters outside that span. A new shader is made for each bar.
                mRenderPaint.shader = LinearGradient(
                        left,
                        top,
                        left,
                        bottom,
                        dataSet.gradientColor.first,
                        dataSet.gradientColor.second,
                        Shader.TileMode.MIRROR)
                mBarRect.set(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2], buffer.buffer[j + 3])
                // The same radius is used for the corner's x and y.
                c.drawRoundRect(mBarRect, dataSet.roundedCorner, dataSet.roundedCorner, mRenderPaint)
            }
            j += 4
        }
    }


    override fun drawHighlighted(c: Canvas?, indices: Array<Highlight>) {
        val barData = mChart.barData

        for (high in indices) {
            val set = barData.getDataSetByIndex(high.dataSetIndex)

            val e = set.getEntryForXValue(high.x, high.y)

            if (!isInBoundsX(e, set))
                continue

            val trans = mChart.getTransformer(set.axisDependency)

            val barWidth = barData.barWidth

            // Fills mBarRect with the bar's pixel rectangle, spanning the entry's x plus or minus
            // half the bar width, from y 0 to the entry's y value.
            prepareBarHighlight(e.x, e.y, 0f, barWidth / 2f, trans)


            // This runs before the offset is applied, so the stored highlight draw position uses
            // the unshifted bar top.
            setHighlightDrawPos(high, mBarRect)

            if (set is RoundedOffsetGradientBarDataSet && set.gradientColor != null) {
                mRenderPaint.alpha = 255
                val isPositive = set.isPositive
                var offset = set.offset
                // Uses the same sign rule as drawDataSet so that the highlight lines up with the
                // shifted bar.
                offset = if (isPositive) -offset else offset
                mBarRect.top = mBarRect.top + offset
                mBarRect.bottom = mBarRect.bottom + offset
                mRenderPaint.shader = LinearGradient(
                        mBarRect.left,
                        mBarRect.top,
                        mBarRect.left,
                        mBarRect.bottom,
                        set.gradientColor.first,
                        set.gradientColor.second,
                        Shader.TileMode.MIRROR)
                // Nothing is drawn when the canvas is null.
                c?.drawRoundRect(mBarRect, set.roundedCorner, set.roundedCorner, mRenderPaint)
            }
        }
    }
}
