/*
 * Loader delegate that shows a full-screen LoadingFragment3 with an optional title, subtitle and
 * theme, all defaulting to null.
 */
package app.ui

import androidx.fragment.app.Fragment

class LoadingFragmentDelegate(fragment: Fragment, private val theme: ThemeId? = null, private val title: String? = null, private val subtitle: String? = null) : FragmentLoader(fragment) {

	override fun createLoadingFragment(): LoadingFragment {
		return LoadingFragment3.create(title, subtitle, theme)
	}

	/**
	 * A missing context (before attach) or a null theme gives animations with a null loader.
	 */
	override fun getLoader(): TransitionAnimations {
		val context = fragment.context
		val loader = if (context != null && theme != null) theme.wrapToContext(context) else null
		return BundleHelper.createAnimations(loader)
	}
}
