/*
 * Wraps the action dialog so that its views can inflate with a theme supplied at creation time.
 * The create factory fills in the texts and the layout, links the result listener, and stores the
 * theme in the fragment arguments under SPID_THEME_EXTRA.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater

class ThemedActionDialog : ActionDialog(), ThemeHost {

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val baseInflater = super.onGetLayoutInflater(savedInstanceState)
        val themeId = getTheme2()
        if (themeId != null) {
            // Used only when getTheme2 yields a theme and cloning succeeds; in every other case
            // the dialog keeps the base inflater unchanged.
            val clonedInflater = themeId.cloneInflater(baseInflater)
            if (clonedInflater != null) {
                return clonedInflater
            }
        }
        return baseInflater
    }

    companion object Factory {

        /**
         * Create new [ThemedActionDialog] instance
         *
         * @throws ClassCastException if listener is not a [ResultHandler2]
         */
        fun create(
            title: CharSequence?,
            message: CharSequence?,
            positiveButtonLabel: CharSequence?,
            negativeButtonLabel: CharSequence?,
            themeRes: Int,
            theme: ThemeId?,
            listener: ActionListener2?
        ): ThemedActionDialog {
            val dialog = ThemedActionDialog()
            dialog.title = title
            dialog.messageText = message
            dialog.validateText = positiveButtonLabel
            dialog.cancelText = negativeButtonLabel
            // The themeRes parameter is stored as the dialog's layout, while the ThemeId goes
            // separately into the arguments below.
            dialog.layoutId = themeRes

            // Throws ClassCastException if listener is not a ResultHandler2; a null listener
            // passes through as null.
            dialog.setOwner(listener as ResultHandler2?)
            // A null theme is still passed to BundleHelper.put under the same key.
            dialog.setArguments(BundleHelper.put(Bundle(), "SPID_THEME_EXTRA", theme))
            return dialog
        }
    }
}
