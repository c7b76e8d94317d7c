/*
 * Draws a horizontal pill-shaped gauge whose filled part spans value times the view width, with
 * five faded indicator marks around the fill edge. Setting value or color calls invalidate so
 * onDraw repaints; setting color also swaps the gradient drawable. onDraw clips everything to a
 * rounded rectangle, then paints background, gradient and indicators in that order so each covers
 * the previous.
 */
package app.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.cm_prod.bad.R

class GaugeView2 : View {
    /**
     * Not clamped: a value above 1 sets fill bounds past the width, where the clip path cuts them
     * off.
     */
    var value: Float = 0.5f
        set(value) {
            field = value
            invalidate()
        }

    var color: GaugeColor = GaugeColor.POSITIVE
        set(color) {
            field = color
            gradientDrawable = ContextCompat.getDrawable(context, color.drawableRes)
            invalidate()
        }

    private val clipPath = Path()
    private val backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.gauge_background)
    private var gradientDrawable = ContextCompat.getDrawable(context, color.drawableRes)
    private val indicatorDrawable = ContextCompat.getDrawable(context, R.drawable.ic_gauge_indicator)

    /**
     * Alpha per indicator mark, matched by index to positions: the centre mark is opaque and the
     * outer ones fade.
     */
    private val alphas = arrayOf(51, 122, 255, 122, 51)
    private val positions: Array<Float> = arrayOf(-2f, -1f, 0f, 1f, 2f)

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Half the view height as the corner radius makes the ends fully round; height 40 gives
        // radius 20.
        val cornerCs = (bottom - top) / 2
        // Fill end: with width = 400 and value 0.25, the bar ends at x = 100.
        val quotionW = (width * value).toInt()
        // Keeps the drawable's aspect ratio at the view's height: height 40 with an 8x32 drawable
        // gives 10. Without a drawable, the width is 0.
        val indicatorWidth = indicatorDrawable?.run {
            (height.toFloat() * intrinsicWidth / intrinsicHeight).toInt()
        } ?: 0

        // Indicators fade out as the bar reaches the end
        val endRadiusAlphaFactor = when {
            value >= 1f -> 0f
            // Fades linearly over the last hundredth: value 0.995 gives (1 - 0.995) / 0.01 = 0.5.
            value > 0.99f -> (1f - value) / (1f - 0.99f)
            else -> 1f
        }

        // The path is reused across draws, so rewind clears the previous frame's shape before the
        // new rectangle is added.
        clipPath.rewind()
        clipPath.addRoundRect(
            0f,
            0f,
            width.toFloat(),
            height.toFloat(),
            cornerCs.toFloat(),
            cornerCs.toFloat(),
            Path.Direction.CCW
        )
        canvas.clipPath(clipPath)

        // Draw background
        backgroundDrawable?.apply {
            setBounds(0, 0, width, height)
            draw(canvas)
        }

        // Draw quotient bar (the main data)
        gradientDrawable?.apply {
            setBounds(0, 0, quotionW, height)
            draw(canvas)
        }

        // Draw indicator lines
        indicatorDrawable?.withTint(ContextCompat.getColor(context, R.color.bad_white))

        positions.forEachIndexed { index, factor ->
            val indicatorX = (quotionW + (factor - 0.2f) * indicatorWidth).toInt()

            indicatorDrawable?.setBounds(
                indicatorX - (indicatorWidth / 2),
                0,
                indicatorX + (indicatorWidth / 2),
                height
            )
            // With factor 0.5, the centre mark gets alpha 127 and the outermost ones 25; an index
            // without an alpha would fall back to 255.
            indicatorDrawable?.alpha = ((alphas.getOrNull(index) ?: 255) * endRadiusAlphaFactor).toInt()
            indicatorDrawable?.draw(canvas)
        }
    }

    enum class GaugeColor(val drawableRes: Int) {
        POSITIVE(R.drawable.gauge_positive_gradient),
        NEGATIVE(R.drawable.gauge_negative_gradient),
        WARNING(R.drawable.gauge_warning_gradient),
    }
}
