/*
 * Extends the form fragment with optional cancel and validate buttons that are wired to dismissal
 * and to field validation. A null label skips its button.
 */
package app.ui

import app.ui.InputField.InputOptions

abstract class ButtonFragment : FormFragment2() {
    abstract val validateLabelRes: Int

    abstract val cancelLabelRes: Int

    /**
     * Removes this fragment by default; subclasses can override it to change what cancel does.
     */
    protected open fun onDismissAction() {
        this.closeFragment()
    }

    fun closeFragment() = FragmentHelper.removeFragment(this)

    /**
     * [buttonValidText] -> if is null does not create a validate button
     *
     * [buttonCancelText] -> if is null does not create a dismiss button
     */
    open fun addValidateCancelButtons(buttonValidText: String? = null, buttonCancelText: String? = null): Pair<ButtonItem2?, ButtonItem2?> {
        var validateButton: ButtonItem2? = null
        var cancelButton: ButtonItem2? = null

        // Cancel is added before validate, so the list holds cancel first.
        if (buttonCancelText != null) {
            cancelButton = ButtonItem2(this.cancelLabelRes, buttonCancelText) { this.onDismissAction() }
            addButton(cancelButton)
        }

        if (buttonValidText != null) {
            validateButton = ButtonItem2(this.validateLabelRes, buttonValidText) { this.validateFields() }
            // Validation is also made the primary input action, so the keyboard's done key
            // validates just like the button. The setter refreshes every input's actions.
            setPrimaryAction(InputOptions(buttonValidText, onDoneAction = { view -> this.validateFields() }))
            addButton(validateButton)
        }

        // The isNextItem link is set only when both buttons exist; then validate points to cancel.
        safeLet(validateButton, cancelButton) { validate, cancel -> validate.isNextItem = cancel }

        return Pair<ButtonItem2?, ButtonItem2?>(validateButton, cancelButton)
    }
}
