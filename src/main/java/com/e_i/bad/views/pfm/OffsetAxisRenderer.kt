/*
 * Pushes Y-axis label positions away from the zero line by a fixed pixel offset. The base renderer
 * returns x,y pairs, so only the odd indices, which are the y values, change.
 */
package com.e_i.bad.views.pfm

import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.renderer.YAxisRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * An Axis renderer that offsets the labels from their position
 */
class OffsetAxisRenderer(
    viewPortHandler: ViewPortHandler,
    yAxis: YAxis,
    trans: Transformer,
    private val offset: Float
) : YAxisRenderer(viewPortHandler, yAxis, trans) {

    override fun getTransformedPositions(): FloatArray {
        val positions = super.getTransformedPositions()
        val position = mTrans.getPixelForValues(0f, 0f)

        return positions
            .withIndex()
            .map { (index, value) ->
                var updatedValue = value
                if (index % 2 != 0) {
                    // Comparison is by truncated ints, so a label in the same whole pixel row as
                    // zero stays put.
                    if (value.toInt() != position.y.toInt()) {
                        // Pixel y grows downward, so labels below the zero row move further down
                        // and those above move up. For example, with offset 8 and zero at y 300,
                        // 350 becomes 358 and 250 becomes 242.
                        updatedValue = if (value > position.y) {
                            value + offset
                        } else {
                            value - offset
                        }
                    }
                }

                updatedValue
            }
            .toFloatArray()
    }

}
