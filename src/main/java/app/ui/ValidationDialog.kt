/*
 * Builds ValidateDialog instances on the re_dialog_validate layout. createFromInfo unpacks a
 * ValidationInfo into create, which maps subtitle to messageText, body to validateText and hint to
 * cancelText.
 */
package app.ui

import com.cm_prod.bad.R

class ValidationDialog : ValidateDialog() {

    companion object Factory {

        fun createFromInfo(info: ValidationInfo, listener: DialogListener): ValidateDialog {
            return create(info.title, info.subtitle, info.body, info.hint, listener)
        }

        fun create(title: String?, subtitle: String, body: String, hint: String, listener: DialogListener): ValidateDialog {
            val dialog = ValidationDialog()
            dialog.title = title
            dialog.messageText = subtitle
            dialog.validateText = body
            dialog.cancelText = hint
            dialog.layoutId = R.layout.re_dialog_validate
            // The listener given here becomes the dialog's owner.
            dialog.setOwner(listener)
            return dialog
        }
    }
}
