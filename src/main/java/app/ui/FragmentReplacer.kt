/*
 * Builds, but does not commit, a fragment transaction that puts a fragment into a container. It
 * applies either custom animations or duration animations, adds shared-element transitions below
 * Android 10, allows reordering and optionally adds a back-stack entry. The caller must commit the
 * returned transaction.
 */
package app.ui

import android.os.Build
import androidx.annotation.IdRes

object FragmentReplacer {

    fun replaceFragment(m: androidx.fragment.app.FragmentManager, f: androidx.fragment.app.Fragment, addToBackStack: Boolean = false, @IdRes containerId: Int, old: androidx.fragment.app.Fragment? = null, tag : String? = null
                        , animations : TransitionAnimations? = null, sharedElements: HashMap<android.view.View, String>? = null, sharedEnterTransition: androidx.transition.TransitionSet? = null): androidx.fragment.app.FragmentTransaction {
        val transaction = m.beginTransaction()

        if(animations != null){
            animations.applyAnimations(transaction,f)

            // The fragment currently in the container receives the animations' maximum duration
            // through setExitAnimation.
            val currentFragment = m.findFragmentById(containerId)
            if (currentFragment is ArgumentsFragment
                ) {
                currentFragment.setExitAnimation(animations.getMaxDuration())
            }


        } else  if(old != null){
            TransitionAnimations.applyDurationAnimations(transaction,old)
        }


        // Shared elements and their transitions are set up only below API 29 (Q); on newer devices
        // they are skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            //shared transitions

            if(sharedEnterTransition != null) {
                f.sharedElementEnterTransition = sharedEnterTransition
                f.sharedElementReturnTransition = sharedEnterTransition
            }

            sharedElements?.forEach {
                transaction.addSharedElement(it.key, it.value)
            }
        }



        transaction.setReorderingAllowed(true)

        try {
            transaction.replace(containerId, f)
            AppLogger.logMessage("Replacing fragment with $f")
        } catch (e: Exception){
            // If replace throws, the fragment is added to the container instead.
            transaction.add(containerId, f)
            AppLogger.logMessage("Adding fragment with $f")
        }


        if(addToBackStack) {
            transaction.addToBackStack(tag)
        }

        return transaction
    }
}
