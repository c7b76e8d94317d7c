/*
 * Builds a configurable confirmation dialog. newInstance sets the title, message and button texts
 * on a fresh instance, and onCreateView shows them when it inflates the given layout. Each button
 * the layout contains gets a click handler that goes through the companion helpers: the owner,
 * resolved once as an ActionListener2, is told the outcome and the dialog is then dismissed. The
 * layout id and texts must be set before the view is created, because onCreateView reads them
 * there.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.cm_prod.bad.R

open class ActionDialog : BaseDialog() {
    companion object {
        @JvmStatic
        fun newInstance(
                title: CharSequence?,
                messageText: CharSequence?,
                validateText: CharSequence?,
                cancelText: CharSequence?,
                layoutId: Int,
                listener: ActionListener2?
        ): ActionDialog {
            val dialog = ActionDialog()
            dialog.title = title
            dialog.messageText = messageText
            dialog.validateText = validateText
            dialog.cancelText = cancelText
            dialog.layoutId = layoutId
            // The listener is stored as the owner rather than in a field; listenerLazy reads it
            // back through getOwner on first use.
            dialog.setOwner(listener)
            return dialog
        }

        /**
         * The listener is notified before the dialog is dismissed; with no listener the dialog is
         * simply dismissed.
         */
        private fun onValidate(dialog: ActionDialog, view: View) {
            val listener = dialog.listener
            listener?.onPositive(dialog)
            dialog.dismiss()
        }

        private fun onCancel(dialog: ActionDialog, view: View) {
            val listener = dialog.listener
            listener?.onNegative(dialog)
            dialog.dismiss()
        }

        /**
         * This only fires when the owner also implements ValueSink; otherwise the later button
         * just closes the dialog.
         */
        private fun onLater(dialog: ActionDialog, view: View) {
            (dialog.listener as? ValueSink)?.accept(dialog)
            dialog.dismiss()
        }
    }

    /**
     * The cast yields null when the owner is not an ActionListener2, and then every button only
     * dismisses.
     */
    private val listenerLazy = lazy { getOwner() as? ActionListener2 }
    private val listener: ActionListener2?
        get() = listenerLazy.value
    @JvmField
    var laterText: String? = null
    @JvmField
    var messageView: TextView? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // restoreState runs before layoutId is read for inflation, so anything it brings back is
        // in place first.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState)
        }
        val view = inflater.inflate(layoutId, container)
        view.findViewById<View>(androidx.loader.R.id.title)?.let {
            ViewUtils.setTextOrHide(
                    it as TextView,
                    title
            )
        }
        messageView = view.findViewById(R.id.message)
        messageView?.let {
            ViewUtils.setTextOrHide(
                    it,
                    messageText
            )
        }
        view.findViewById<View>(R.id.validate)?.let {
            (it as Button).setText(validateText)
            it.setOnClickListener { v: View ->
                onValidate(
                        this,
                        v
                )
            }
        }
        view.findViewById<View>(R.id.cancel)?.let {
            (it as Button).setText(cancelText)
            it.setOnClickListener { v: View ->
                onCancel(
                        this,
                        v
                )
            }
        }
        // Every button lookup is optional: a layout may leave out validate, cancel or later, and
        // that button is then not wired.
        view.findViewById<View>(R.id.later)?.let {
            (it as Button).text = laterText
            it.setOnClickListener { v: View ->
                onLater(
                        this,
                        v
                )
            }
        }
        val dialogRoot = view.findViewById<ViewGroup>(R.id.dialog_root)
        addDialogContent(dialogRoot)
        return view
    }
}
