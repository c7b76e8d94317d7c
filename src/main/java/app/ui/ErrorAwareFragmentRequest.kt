/*
 * Error handling for a fragment request: it supplies page animations when a themed context can be
 * made, and builds an error card dialog whose action retries with the failed error.
 */
package app.ui

import android.content.Context
import androidx.fragment.app.Fragment
import com.cm_prod.bad.R

class ErrorAwareFragmentRequest(
    fragment: Fragment,
    private val contextWrapper: ThemeId?,
    onRetry: (ErrorResult) -> Unit
) : ErrorHandlingFragment(fragment, onRetry) {

    /**
     * Null when the fragment has no context or no ThemeId is given, so the error page then opens
     * without animations.
     */
    override fun createLoader(): TransitionAnimations? = fragment.context?.let {
        contextWrapper?.wrapToContext(it)
    }.toLoader()

    override fun createErrorFragment(error: ErrorResult, message: ((ErrorResult) -> String)?): ErrorFragment =
        ErrorCardDialog.create(
            error = error,
            spidId = contextWrapper,
            clickAction = { onRetry.invoke(error) },
            labelProvider = message ?: { _: ErrorResult -> EncodedStringLoader.getDecodedString(R.string.error_aware_fragment_request_get_app_string) }
        )
}

/** The error page's animations (those of TimeSlotModule's pages) once a themed context exists; none without one. */
private fun Context?.toLoader(): TransitionAnimations? =
    this?.let { TransitionAnimations(R.anim.slide_in_right, R.anim.fragment_closing_fade_out) }
