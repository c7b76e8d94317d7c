/*
 * Card-layout loading dialog that inherits LoadingFragment3's theming and stores its ThemeId under
 * SPID_THEME_EXTRA.
 */
package app.ui

import android.os.Bundle
import com.cm_prod.bad.R

class LoadingCardDialog : LoadingFragment3(), ThemeHost {
	override val layoutId: Int = R.layout.spid_card_dialog_loading

	companion object LoadingCardDialogFactory {
		fun create(title: String?, spidId: ThemeId?): LoadingCardDialog {
			// The first text slot is left null and the title goes in the slot that
			// LoadingFragment3.create uses for the subtitle.
			return LoadingFragment.factory.create(LoadingCardDialog::class.java, null, title, BundleHelper.putSerializable(Bundle(), "SPID_THEME_EXTRA", spidId))
		}
	}
}
