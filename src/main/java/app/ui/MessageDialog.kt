/*
 * Displays a plain message in a BaseDialog: a title, message text and an optional single button
 * that only dismisses it. The create factory sets the texts and layout, and onCreateView binds
 * them into the inflated layout. No result callback is made on the button, so only the owner's
 * handleEvent and the dismiss listener from BaseDialog report the closing.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.cm_prod.bad.R

open class MessageDialog() : BaseDialog() {

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View {

        savedInstanceState?.run { restoreState(this) }

        val view = inflater.inflate(layoutId, container)
        view.findViewById<TextView>(R.id.title).let{
            ShapeData.setTextOrHide(it, title)
        }
        view.findViewById<TextView>(R.id.message).let{
            ShapeData.setTextOrHide(it, messageText)
        }
        // The button is optional in the layout; without it the dialog closes only through the
        // cancel rules set in BaseDialog.
        view.findViewById<Button?>(R.id.validate)?.let {
            ShapeData.setTextOrHide(it, validateText)
            it.setOnClickListener(this::onDismissClick)
        }
        val root : View = view.findViewById(R.id.dialog_root)
        addDialogContent(root as ViewGroup)

        return view
    }

    private fun onDismissClick(view: View){
        dismiss()
    }

    companion object Factory {
        /**
         * JvmStatic lets Java callers call MessageDialog.create directly instead of going through
         * the Factory object.
         */
        @JvmStatic
        fun create(title : CharSequence?, message : CharSequence?, validateText:
        CharSequence?, layoutId : Int):
                MessageDialog {
            val dialog = MessageDialog()
            dialog.title = title
            dialog.messageText = message
            dialog.validateText = validateText
            dialog.layoutId = layoutId

            return dialog
        }
    }
}
