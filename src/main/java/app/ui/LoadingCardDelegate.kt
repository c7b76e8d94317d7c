/*
 * Loader delegate that shows a themed LoadingCardDialog, with its title defaulting to a string
 * resource. It builds transition animations from a theme-wrapped context when both a context and a
 * theme are present.
 */
package app.ui

import androidx.fragment.app.Fragment
import com.cm_prod.bad.R

class LoadingCardDelegate(fragment: Fragment, private val theme: ThemeId? = null, private val title: String? = EncodedStringLoader.getDecodedString(R.string.loading_card_delegate_loading_card_delegate_title)) : FragmentLoader(fragment) {

	override fun createLoadingFragment(): LoadingFragment {
		return createCardDialog()
	}

	protected open fun createCardDialog(): LoadingCardDialog {
		// The title goes to LoadingCardDialog.create, which places it in the subtitle slot of the
		// shared factory.
		return LoadingCardDialog.create(title, theme)
	}

	/**
	 * A null context (before attach) or a null theme gives animations with a null loader.
	 */
	override fun getLoader(): TransitionAnimations {
		val context = fragment.context
		val loader = if (context != null && theme != null) theme.wrapToContext(context) else null
		return BundleHelper.createAnimations(loader)
	}
}
