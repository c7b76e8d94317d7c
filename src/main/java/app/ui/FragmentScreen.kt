/*
 * Shows a loading dialog through the fragment's child fragment manager, built by DialogFactory
 * with the given theme; the tag defaults to a string resource.
 */
package app.ui

import androidx.fragment.app.Fragment

class FragmentScreen(fragment: Fragment, cancelable: Boolean = true, tag: String = EncodedStringLoader.getDecodedString(R.string.loading), private val theme: ThemeId? = null) : DialogLoader({ fragment.getChildFragmentManager() }, cancelable, tag){

	public override fun createDialog(tag: String): LoadingDialog = DialogFactory.createLoadingDialog(tag, theme)

}
