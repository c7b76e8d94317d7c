/*
 * Error-handling delegate that creates ErrorFragment2 screens carrying its ThemeId and retry
 * callback. It builds transition animations from a theme-wrapped context only when both the
 * fragment's context and the theme exist.
 */
package app.ui

import androidx.fragment.app.Fragment

class ErrorFragmentDelegate(fragment: Fragment, private val theme: ThemeId? = null, onRetry: (ErrorResult) -> Unit, messageProvider: ((ErrorResult) -> String)? = null) : ErrorHandlingFragment(fragment, onRetry, messageProvider) {

	/**
	 * Routes the base class's factory call through createErrorFragment2, so callers that need the
	 * concrete type can call that method directly.
	 */
	override fun createErrorFragment(error: ErrorResult, messageProvider: ((ErrorResult) -> String)?): ErrorFragment {
		return createErrorFragment2(error, messageProvider)
	}

	fun createErrorFragment2(error: ErrorResult, messageProvider: ((ErrorResult) -> String)?): ErrorFragment2 {
		return ErrorFragment2.create(error, theme, onRetry, messageProvider)
	}

	override fun createLoader(): TransitionAnimations {
		val context = fragment.context
		// Before the fragment is attached its context is null, so animations are then built with a
		// null loader, the same as with no theme.
		val loader = if (context != null && theme != null) theme.wrapToContext(context) else null
		return BundleHelper.createAnimations(loader)
	}
}
