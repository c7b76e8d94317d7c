/*
 * A form item wrapping a rating bar whose value is a Float kept between minRating and numStars.
 * The constructor stores the configuration, and onCreateView applies it to the bar and wires
 * change and touch handling. The rating property is the checked path for writes coming from the
 * item's value, and it notifies listeners on each accepted rating.
 */
package app.ui

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import androidx.fragment.app.Fragment

open class RatingBarItem(
        @JvmField var fragment: Fragment,
        id: Int,
        title: String? = null,
        initialRating: Float = 0f,
        minRating: Int = 1,
        numStars: Int = 5,
        stepSize: Float = 1f,
        isIndicator: Boolean = false) : FormItem<View, Any?>(id, title, initialRating) {
    private val initialRating: Float
    private val ratingBarDelegate = viewOf<AbstractRatingBar<*>>(inputId)
    private val ratingBar: AbstractRatingBar<*>? by ratingBarDelegate
    private var stepSize: Float
    private var minRating: Int
    private var numStars: Int
    private var isIndicator: Boolean
    override fun onValueChanged(value: Any?) {
        // Values must be Float or null; anything else throws on the cast.
        rating = value as Float?
    }

    override fun readValue(): Any? {
        return rating
    }

    override fun getView(): View? {
        return getRatingBarView()
    }

    fun setStepSize(stepSize: Float) {
        this.stepSize = stepSize
        ratingBar?.stepSize = stepSize
    }

    fun getMinRating(): Int {
        return minRating
    }

    fun setMinRating(minRating: Int) {
        this.minRating = minRating
        // This only raises the value: with a value of 1.5 and a new minimum of 2, it becomes 2.0,
        // while values above the minimum stay as they are.
        val current = value as Float?
        if (current != null && current < minRating) {
            value = minRating.toFloat()
        }
    }

    fun getNumStars(): Int {
        return numStars
    }

    fun isIndicator(): Boolean {
        return isIndicator
    }

    fun setIsIndicator(isIndicator: Boolean) {
        this.isIndicator = isIndicator
        ratingBar?.setIsIndicator(isIndicator)
    }

    open fun getRatingBarView(): AbstractRatingBar<*>? {
        return ratingBar
    }

    protected open var rating: Float?
        protected get() {
            return ratingBar?.rating
        }
        protected set(rating) {
            // Ratings outside minRating..numStars are dropped without notice. With 1 to 5 stars,
            // 0.5 or 6 leaves the bar unchanged and the listeners silent.
            safeLet(ratingBar, rating) { bar, newRating ->
                val min = getMinRating().toFloat()
                val max = getNumStars().toFloat()
                if (newRating <= max && min <= newRating) {
                    bar.setRating(newRating)
                    listeners.forEach { l -> l(newRating) }
                }
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = super.onCreateView(inflater, container)
        val spinner = ratingBar
        spinner?.let {
            it.setNumStars(numStars)
            it.setStepSize(stepSize)
            // The initial rating goes straight to the bar, bypassing the range check in the rating
            // setter.
            it.setRating(initialRating)
            it.setIsIndicator(isIndicator)
            it.setOnRatingBarChangeListener { ratingBar: RatingBar?, rating: Float, fromUser: Boolean ->
                var r = rating
                val min = minRating.toFloat()
                // User changes are clamped into range before they are stored, so 0.5 with a
                // minRating of 1 becomes 1.
                if (rating < min) {
                    r = min
                } else {
                    val max = numStars.toFloat()
                    if (rating > max) {
                        r = max
                    }
                }
                value = r
            }
            it.setOnTouchListener { v: View, event: MotionEvent ->
                if (event.action == MotionEvent.ACTION_UP) {
                    // Handles a release at or left of the bar's left edge while the bar shows
                    // zero: it sets a rating and consumes the event.
                    if (event.x <= 0 && it.rating == 0f) {
                        // Falls back to one star when no value is set yet
                        val current = value as Float?
                        var r = 1f
                        // Without a stored value, r stays 1, and the change listener then clamps
                        // it, so with a minRating of 2 the value becomes 2.
                        if (current != null) {
                            r = current
                            val min = minRating.toFloat()
                            if (r < min) {
                                r = min
                            }
                        }
                        it.rating = r
                        // performClick reports the consumed touch as a click to the view's click
                        // and accessibility handling.
                        v.performClick()
                        return@setOnTouchListener true
                    }
                }
                // Other touches fall through to the bar's own handling.
                false
            }
        }
        return view
    }

    init {
        this.initialRating = initialRating
        this.stepSize = stepSize
        this.minRating = minRating
        this.numStars = numStars
        this.isIndicator = isIndicator
    }
}
