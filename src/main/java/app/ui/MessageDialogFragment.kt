package app.ui

import android.os.Bundle
import android.view.LayoutInflater

class MessageDialogFragment : MessageDialog(), ThemeHost {

    /**
     * The theme-cloned inflater applies only when dialogTheme is present.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        return super.onGetLayoutInflater(savedInstanceState).let { baseInflater ->
            getTheme2()?.cloneInflater(baseInflater) ?: baseInflater
        }
    }

    companion object {
        /**
         * Builds a new instance of [MessageDialog] with the given [themeId].
         *
         * @param title the title of the new dialog
         * @param message the message of the new dialog
         * @param close the 'close' button text
         * @param resId the content layout of the new dialog
         * @param themeId the theme of the new dialog
         */
        fun build(
            title: CharSequence?,
            message: CharSequence?,
            close: CharSequence?,
            resId: Int,
            themeId: ThemeId?,
        ): MessageDialog = MessageDialogFragment().apply {
            this.title = title
            this.messageText = message
            // The close label goes into validateText, so the single button is the validate button.
            this.validateText = close
            layoutId = resId
            // The theme is stored under the same "SPID_THEME_EXTRA" key that LoadingDialogFragment
            // uses, so ThemeHost resolves both alike.
            arguments = Bundle().withSerializable("SPID_THEME_EXTRA", themeId)
        }
    }
}
