/*
 * A Lottie view that starts its animation whenever it is made visible, if the
 * autoPlayOnVisibilityChange attribute or setter has turned that on.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.airbnb.lottie.LottieAnimationView

class AutoPlayLottieView : LottieAnimationView {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Passes 0 for the default style instead of defStyleAttr, so only XML and theme-level
        // values decide the flag.
        context.obtainStyledAttributes(attrs, com.cm_prod.bad.R.styleable.AutoPlayLottieView, 0, 0).apply {
            autoPlay = getBoolean(com.cm_prod.bad.R.styleable.AutoPlayLottieView_autoPlayOnVisibilityChange, false)
            recycle()
        }
    }

    private var autoPlay = false

    fun setAutoPlayOnVisibilityChange(autoPlay: Boolean) {
        this.autoPlay = autoPlay
    }

    /**
     * Plays on every call with VISIBLE while the flag is on, even if the view was already visible.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE && autoPlay) {
            playAnimation()
        }
    }
}
