/*
 * A dialog that shows only a message. newInstance stores the message as the title, and
 * onCreateView places it in the loading_message view of the given layout.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cm_prod.bad.R

open class LoadingDialog : BaseDialog() {
    companion object {
        @JvmStatic
        fun newInstance(message: CharSequence?, layoutId: Int): LoadingDialog {
            val dialog = LoadingDialog()
            dialog.title = message
            dialog.layoutId = layoutId
            return dialog
        }
    }

    /**
     * This field is private and nothing in this class sets it to true, so
     * isCancelOnTouchOutsideEnabled reports false.
     */
    private var cancelable2 = false
    /**
     * Held for callers; this class never reads it.
     */
    var state: WebService? = null
    protected override val isCancelOnTouchOutsideEnabled: Boolean get() {
        return cancelable2
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // State is restored before layoutId is read for inflation.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState)
        }
        val view = inflater.inflate(layoutId, container)
        ViewUtils.setTextOrHide(
            view.findViewById<TextView>(R.id.loading_message),
            title
        )
        val dialogRoot = view.findViewById<ViewGroup>(R.id.dialog_root)
        addDialogContent(dialogRoot)
        return view
    }
}
