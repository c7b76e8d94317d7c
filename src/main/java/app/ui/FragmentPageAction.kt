package app.ui

import androidx.fragment.app.Fragment

/** A {@link DialogFragmentAction} that builds an error dialog showing the default error text (see {@link ReactiveUtils.errorText}) */
class FragmentPageAction(
	fragment: Fragment,
	private val theme: ThemeId?,
	callback: ((ErrorResult) -> Unit)? = null
): DialogFragmentAction(fragment, callback = callback) {

    /**
     * Every error dialog from this action uses the given theme, with its text taken from the error
     * result.
     */
    override fun createDialog(item: ErrorResult): MessageDialog = DialogFactory.createErrorDialog(ReactiveUtils.errorText(item), themeId = theme)


}
