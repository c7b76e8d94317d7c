/*
 * Error handling for the callback screen, with slide-in and fade-out transitions. Errors are shown
 * in an ErrorFragment4 that is wired to onRetry and the optional message mapper.
 */
package app.ui

import androidx.fragment.app.Fragment

open class TimeSlotModule(
        fragment: Fragment,
        onRetry: (ErrorResult) -> Unit,
        errorMessage: ((ErrorResult) -> String)? = null
): ErrorHandlingFragment(fragment, onRetry, errorMessage) {

    override fun createLoader() = TransitionAnimations(R.anim.slide_in_right, R.anim.fragment_closing_fade_out)

    override fun createErrorFragment(error: ErrorResult, errorMessage: ((ErrorResult) -> String)?): ErrorFragment
            = ErrorFragment4.newInstance(error, onRetry, errorMessage)

}
