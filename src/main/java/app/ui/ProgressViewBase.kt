/*
 * Binds an output field's text value as a float progress and makes the view visible afterwards.
 * setValue parses the value and passes it to the subclass's applyProgress, along with whether the
 * change should be animated.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.percentlayout.widget.PercentRelativeLayout

abstract class ProgressViewBase : PercentRelativeLayout, ValueBindable {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) :
        super(context, attrs, defStyle)

    fun setValue(output: OutputField) {
        val value = output.value ?: ""

        // A null or non-numeric value logs an error and shows 0 progress.
        val progress = try {
            value.toFloat()
        } catch (e: NumberFormatException) {
            Logger.error("Unable to parse progress value $value")
            0f
        }

        // Only the first value is animated, unless the view sits in a SpidFormFragment, where
        // every value is animated.
        if (initialized && !isRxTagged()) {
            applyProgress(progress, output, false)
        } else {
            initialized = true
            applyProgress(progress, output, true)
        }

        visibility = View.VISIBLE
    }

    protected abstract fun applyProgress(progress: Float, output: OutputField, animate: Boolean)

    private fun isRxTagged(): Boolean {
        return hasRxTag(this@ProgressViewBase)
    }

    private fun hasRxTag(view: View): Boolean {
        return view.findFragment() is SpidFormFragment
    }

    private var initialized = false
}
