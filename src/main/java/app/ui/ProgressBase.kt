/*
 * Stores a progress type. For PRIMARY or SECONDARY it immediately calls the matching subclass hook
 * to restyle the bar; other types only update the stored value.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import app.ui.RatingLayout.ProgressType

abstract class ProgressBase : ProgressViewBase {

    /**
     * Starts as DEFAULT, so no hook runs until setProgressType is called.
     */
    private var progressType: ProgressType = ProgressType.DEFAULT

    fun setProgressType(type: ProgressType) {
        progressType = type
        when (type) {
            ProgressType.PRIMARY -> applyPrimaryProgress()
            ProgressType.SECONDARY -> applySecondaryProgress()
            else -> Unit
        }
    }

    constructor(context: Context): super(context)

    constructor(context: Context, attrs: AttributeSet): super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    protected abstract fun applyPrimaryProgress()
    protected abstract fun applySecondaryProgress()
}
