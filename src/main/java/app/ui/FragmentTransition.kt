package app.ui

import com.cm_prod.bad.R

/**
 * The animations of a fragment shown in the activity's fragment holder (showFragment): standard
 * slides the new screen in from the right and fades the old one out.
 */
object FragmentTransition {
    val standard: TransitionAnimations
        get() = TransitionAnimations(R.anim.slide_in_right, R.anim.fragment_closing_fade_out)

    fun standard(): TransitionAnimations = standard
}
