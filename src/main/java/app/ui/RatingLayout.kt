/*
 * Layout that routes an OutputField to one of four child widgets chosen by the field's position
 * id: two progress bars and two star ratings. Children are looked up lazily on first use, so
 * bindItem must run after they are inflated.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.cm_prod.bad.R

class RatingLayout : LinearLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The progress type is set once, when the bar is first fetched, not on each bind.
     */
    private val primaryProgress by lazy {
        findViewById<ProgressBar2>(R.id.value1).also {
            it.setProgressType(ProgressType.PRIMARY)
        }
    }

    private val secondaryProgress by lazy {
        findViewById<ProgressBar2>(R.id.value2).also {
            it.setProgressType(ProgressType.SECONDARY)
        }
    }

    private val rating1 by lazy { findViewById<StarRatingView>(R.id.rating1) }
    private val rating2 by lazy { findViewById<StarRatingView>(R.id.rating2) }

    /**
     * Returns false when the field targets none of the four ids, so the caller can try another
     * handler.
     */
    fun bindItem(item: OutputField): Boolean {
        return when {
            item.isAtPosition(R.id.value1) -> {
                primaryProgress?.setValue(item)
                true
            }
            item.isAtPosition(R.id.value2) -> {
                secondaryProgress?.setValue(item)
                true
            }
            item.isAtPosition(R.id.rating1) -> {
                rating1?.applyRating(item)
                true
            }
            item.isAtPosition(R.id.rating2) -> {
                rating2?.applyRating(item)
                true
            }
            else -> false
        }
    }

    private fun StarRatingView.applyRating(item: OutputField) {
        // Once this view has started an animation, later binds keep animating only inside a
        // SpidFormFragment; before that, animation is always switched on.
        if (animating) {
            animated = isRatingView(this)
        } else {
            animated = true
        }
        visibility = View.VISIBLE
        val newRating = item.value?.toFloatOrNull() ?: 0.0F
        // The value is a fraction of the whole bar: "0.6" with 5 stars gives 3.0, and a null or
        // non-numeric value gives 0.
        rating = newRating.times(numStars)
    }

    enum class ProgressType {
        DEFAULT,
        PRIMARY,
        SECONDARY
    }
}
