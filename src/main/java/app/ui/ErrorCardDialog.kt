/*
 * Card-styled error dialog that reuses ErrorFragment2's behavior with a card layout. Its factory
 * stores the error, theme id and title in the fragment arguments, then wires up the action and
 * label callbacks.
 */
package app.ui

import com.cm_prod.bad.R

class ErrorCardDialog : ErrorFragment2(), ThemeHost {
	override fun getLayoutId(): Int = R.layout.spid_card_dialog_error

	companion object ErrorCardDialogFactory {
		/**
		 * The nested putSerializable calls add SPID_THEME_EXTRA and then ERROR_TITLE_EXTRA to the
		 * error bundle. The click handler ignores the ErrorResult and does nothing when
		 * clickAction is null. Unlike ErrorFragment2.create, a null labelProvider is passed
		 * through unchanged.
		 */
		fun create(error: ErrorResult, spidId: ThemeId?, clickAction: (() -> Unit)? = null, labelProvider: ((ErrorResult) -> String)? = null, title: String? = EncodedStringLoader.getDecodedString(R.string.error_card_dialog_create)): ErrorCardDialog {
			val bundle = BundleHelper.putSerializable(BundleHelper.putSerializable(ErrorFragment.factory.createBundle(error), "SPID_THEME_EXTRA", spidId), "ERROR_TITLE_EXTRA", title)
			val dialog = BaseFragment.newInstance(ErrorCardDialog::class.java, bundle)
			dialog.setOnActionClick {
				if (clickAction != null) {
					clickAction.invoke()
				}
			}
			dialog.setButtonLabelProvider(labelProvider)
			return dialog
		}
	}
}
