/*
 * Draws a progress bar whose foreground image gets a two-color gradient chosen from the output's
 * gauge state, with a width given as a percentage of the layout. ProgressViewBase calls
 * applyProgress, which either hands the value to a ProgressAnimator or writes the width percent
 * directly and requests a layout. Every layout pass then starts the animator.
 */
package app.ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.ImageView
import androidx.percentlayout.widget.PercentLayoutHelper
import com.cm_prod.bad.R

class GradientProgressView : ProgressViewBase {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) :
        super(context, attrs, defStyle)

    override fun applyProgress(progress: Float, output: OutputField, animate: Boolean) {
        // Any running animation is cancelled before a new value is applied, whether animated or
        // not.
        animator.cancel()

        val state = output.state ?: OutputField.GaugeState.DEFAULT
        val gradientColors = state.getGradientColors(context)

        // The last applied colors are kept so the drawable is only recolored when the pair
        // changes; mutate keeps the new colors from reaching other users of the same drawable
        // resource.
        if (gradientColors.first != firstGradientColor || gradientColors.second != secondGradientColor) {
            firstGradientColor = gradientColors.first
            secondGradientColor = gradientColors.second
            foregroundView()?.drawable?.mutate()?.let { drawable ->
                (drawable as? GradientDrawable)?.setColors(
                    intArrayOf(
                        gradientColors.first,
                        gradientColors.second
                    )
                )
            }
        }

        if (animate) {
            animator.setProgress(progress)
        } else {
            (foregroundView()?.layoutParams as? PercentLayoutHelper.PercentLayoutParams)
                ?.percentLayoutInfo
                ?.widthPercent = progress
            // widthPercent is a fraction of the parent width, so 0.25 fills a quarter of it; a new
            // layout pass is needed for the change to show.
            requestLayout()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        animator.start()
    }

    private var firstGradientColor = 0
    private var secondGradientColor = 0

    private fun foregroundView(): ImageView? {
        return foregroundLazy.value
    }

    private val foregroundLazy = lazy<ImageView> { findViewById(R.id.progress_foreground) }
    private val animator = ProgressAnimator { foregroundView()!! }
}
