package app.ui

import androidx.fragment.app.Fragment

class ErrorAwareFragmentRequest(
    fragment: Fragment,
    private val contextWrapper: ThemeId?,
    onRetry: (ErrorResult) -> Unit
) : ErrorHandlingFragment<Fragment>(fragment, onRetry) {

    /**
     * With no attached context or no ThemeId, toLoader is called on null.
     */
    override fun createLoader(): OnDismissListener = fragment.context?.let {
        contextWrapper?.wrapToContext(it)
    }.toLoader()

    /**
     * When no message provider is passed, a fixed app string resource is shown for every error.
     */
    override fun createErrorFragment(error: ErrorResult, message: ((ErrorResult) -> String)?): ErrorFragment =
        ErrorCardDialog.create(
            error = error,
            provider = contextWrapper,
            onRetry = { onRetry.invoke(error) },
            message = message ?: { _: ErrorResult -> getAppString(2131889099) }
        )
}
