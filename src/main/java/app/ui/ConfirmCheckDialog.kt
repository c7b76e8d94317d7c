/*
 * Confirmation dialog with a checkbox whose state is reported to a callback from either button.
 * The factory stores title, texts, layout and callback before any view exists. onCreateView then
 * wires the validate and cancel buttons and fills the checkbox from the stored text and default.
 * Each click passes the callback the dialog and whether the box is ticked, then dismisses.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import com.cm_prod.bad.R

class ConfirmCheckDialog : ActionDialog() {

    companion object Factory {
        fun create(
            title: CharSequence?,
            message: CharSequence?,
            validateText: CharSequence?,
            cancelText: CharSequence?,
            checkBoxText: CharSequence?,
            checkedByDefault: Boolean,
            layoutId: Int,
            callback: Callback?
        ): ConfirmCheckDialog {
            val dialog = ConfirmCheckDialog()
            dialog.title = title
            dialog.messageText = message
            dialog.validateText = validateText
            dialog.cancelText = cancelText
            dialog.layoutId = layoutId
            dialog.setCallback(callback)
            dialog.setCheckBoxText(checkBoxText)
            // These values are read only in onCreateView, so calling the setters after the view
            // exists does not change the checkbox on screen.
            dialog.setCheckedByDefault(checkedByDefault)

            return dialog
        }
    }

    private var checkBox: CompoundButton? = null
    private var checkBoxText: CharSequence? = null
    private var callback: Callback? = null
    private var checkedByDefault = false
    
    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun setCheckBoxText(checkBoxText: CharSequence?) {
        this.checkBoxText = checkBoxText
    }

    fun setCheckedByDefault(checked: Boolean) {
        checkedByDefault = checked
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return super.onCreateView(inflater, container, savedInstanceState).also { view ->
            val confirmButton: Button? = view.findViewById(R.id.validate)
            // Either button may be missing from the layout, in which case it gets no listener.
            confirmButton?.setOnClickListener(this::onConfirmClick)
            val cancelButton: Button? = view.findViewById(R.id.cancel)
            cancelButton?.setOnClickListener(this::onCancelClick)

            val checkBox: CompoundButton? = view.findViewById(R.id.checkbox)
            checkBox?.setVisible(true)
            checkBox?.text = checkBoxText
            checkBox?.isChecked = checkedByDefault

            // Kept so the click handlers can read the ticked state later; it stays null if the
            // layout has no view with id checkbox.
            this.checkBox = checkBox
        }
    }

    private fun onConfirmClick(view: View) {
        // The callback runs before dismiss, and a missing checkbox is reported as false.
        callback?.onConfirm(this, checkBox?.isChecked ?: false)
        dismiss()
    }

    private fun onCancelClick(view: View) {
        callback?.onCancel(this, checkBox?.isChecked ?: false)
        dismiss()
    }

    interface Callback {
        fun onConfirm(dialog: BaseDialog, checked: Boolean)
        fun onCancel(dialog: BaseDialog, checked: Boolean)
    }
}
