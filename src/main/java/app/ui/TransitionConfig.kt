/*
 * Supplies shared screen-transition settings: four fade animations for before and after the
 * transition, and a set that runs the bounds and transform changes at the same time.
 */
package app.ui

import androidx.transition.ChangeBounds
import androidx.transition.ChangeTransform
import androidx.transition.TransitionSet

class TransitionConfig {
    companion object Factory {
        fun createTransitionStyle() = TransitionAnimations(
            R.anim.fade_in_before_transition,
            R.anim.fade_out_before_transition,
            R.anim.fade_in_after_transition,
            R.anim.fade_out_after_transition,
        )
        fun createTransitionSet(): TransitionSet = TransitionSet().apply {
            setOrdering(TransitionSet.ORDERING_TOGETHER)
            addTransition(ChangeBounds())
            addTransition(ChangeTransform())
        }
    }
}
