/*
 * Shows progress by sizing a foreground image as a percentage of the view's width, either at once
 * or through a ProgressAnimator. The progress type chosen in ProgressBase picks which theme
 * gradient fills the foreground. The primary type also pins the foreground to the right edge.
 */
package app.ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import androidx.percentlayout.widget.PercentLayoutHelper
import com.cm_prod.bad.R

/**
 * A progress view whose foreground changes its width and is filled with a gradient
 */
class ProgressBar2 : ProgressBase {

    /**
     * Looked up on first use, after the layout is inflated; it is null if the layout lacks that
     * id, and the uses below tolerate that.
     */
    private val foregroundView by lazy {
        findViewById<ImageView>(R.id.progress_foreground)
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    override fun applyPrimaryProgress() {
        foregroundView.let { view ->
            (view?.layoutParams as? RelativeLayout.LayoutParams)?.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            setGradientColors(R.styleable.ThemeAttrs_primaryGradientStart, R.styleable.ThemeAttrs_primaryGradientEnd)
        }
    }

    override fun applySecondaryProgress() =
        setGradientColors(R.styleable.ThemeAttrs_secondaryGradientStart, R.styleable.ThemeAttrs_secondaryGradientEnd)

    private fun setGradientColors(@AttrRes startColor: Int, @AttrRes endColor: Int) {
        (foregroundView?.drawable?.mutate() as GradientDrawable?)?.apply {
            colors = intArrayOf(
                ThemeHelper.getColorAttr(context, startColor),
                ThemeHelper.getColorAttr(context, endColor)
            )
        }
    }

    private val animator = ProgressAnimator { foregroundView }

    override fun applyProgress(progress: Float, output: OutputField, animate: Boolean) {
        // A running animation is stopped first so it cannot overwrite a width set directly.
        animator.cancel()
        if (animate) {
            animator.setProgress(progress)
        } else {
            (foregroundView?.layoutParams as? PercentLayoutHelper.PercentLayoutParams)
                ?.percentLayoutInfo
                ?.widthPercent = progress
            foregroundView?.requestLayout()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        animator.start()
    }
}
