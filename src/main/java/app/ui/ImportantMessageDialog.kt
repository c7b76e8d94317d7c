/*
 * Extends the message dialog with an importance label that is shown only when the
 * EXTRA_IS_IMPORTANT argument is true. create sets the texts and a layout that holds that label,
 * and registers a DismissCallback wrapping the optional lambda as owner.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cm_prod.bad.R

class ImportantMessageDialog : MessageDialog() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val fragmentView = super.onCreateView(inflater, container, savedInstanceState)
        // Comparing with true treats missing arguments or a missing flag as not important.
        if (arguments?.getBoolean("EXTRA_IS_IMPORTANT") == true) {
            // The safe call leaves nothing to do when the layout has no label_important view.
            fragmentView.findViewById<TextView>(R.id.label_important)?.visibility = View.VISIBLE
        }
        return fragmentView
    }

    class DismissCallback(private val callback: (() -> Unit)?) : ResultHandler2 {
        override fun handleEvent(dialog: BaseDialog) {
            // A null callback makes every event a no-op.
            callback?.invoke()
        }
    }


    companion object Factory {
        fun create(title: String?, messageText: String?, message: String, isImportant: Boolean, onDismiss: (() -> Unit)? = null): MessageDialog {
            val dialog = ImportantMessageDialog()
            dialog.title = title
            dialog.messageText = messageText
            dialog.validateText = message
            dialog.layoutId = R.layout.re_dialog_important_message
            dialog.setOwner(DismissCallback(onDismiss))

            dialog.arguments = Bundle().apply {
                putBoolean("EXTRA_IS_IMPORTANT", isImportant)
            }
            return dialog
        }
    }
}
