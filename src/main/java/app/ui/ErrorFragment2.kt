/*
 * Full-screen error fragment that can apply a ThemeId to its own view inflation. The factory
 * stores the theme id under SPID_THEME_EXTRA next to the error bundle. onGetLayoutInflater swaps
 * in a themed inflater when one can be cloned. The message text comes from
 * ReactiveUtils.errorText, and the default button label comes from a string resource.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import com.cm_prod.bad.R

open class ErrorFragment2 : ErrorFragment(), ThemeHost {
	/**
	 * Returns ErrorFragment's implementation as the ThemeHost answer.
	 */
	override fun getTheme2(): ThemeId? = super<ErrorFragment>.getTheme2()

	override fun getLayoutId(): Int {
		return R.layout.spid_fragment_error_fullscreen
	}

	/**
	 * Falls back to the default inflater when there is no theme or cloneInflater returns null, so
	 * an unthemed fragment still inflates normally.
	 */
	override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
		val result = super.onGetLayoutInflater(savedInstanceState)
		val currentTheme = theme
		if (currentTheme != null) {
			val cloned = currentTheme.cloneInflater(result)
			if (cloned != null) {
				return cloned
			}
		}
		return result
	}

	override fun getMessage(error: ErrorResult): String {
		return ReactiveUtils.errorText(error)
	}

	override fun getButtonLabel(): String? {
		return EncodedStringLoader.getDecodedString(R.string.error_aware_fragment_request_get_app_string)
	}

	//<editor-fold desc="Factory">
	companion object ErrorFragmentFactory {
		fun create(error: ErrorResult, spidId: ThemeId?, clickAction: ((ErrorResult) -> Unit)?, labelProvider: ((ErrorResult) -> String)?): ErrorFragment2 {
			val bundle = BundleHelper.putSerializable(ErrorFragment.factory.createBundle(error), "SPID_THEME_EXTRA", spidId)
			val fragment = BaseFragment.newInstance(ErrorFragment2::class.java, bundle)
			fragment.setOnActionClick(clickAction)
			// A null labelProvider is replaced by one that returns the same string resource as
			// getButtonLabel, so the fragment always has a label provider.
			fragment.setButtonLabelProvider(labelProvider ?: { _: ErrorResult -> EncodedStringLoader.getDecodedString(R.string.error_aware_fragment_request_get_app_string) })
			return fragment
		}
	}
	//</editor-fold>
}
