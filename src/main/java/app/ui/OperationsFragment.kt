/*
 * Form whose switch can only stay on after the error link cell's action has run. That action
 * launches a payment request, sets unchecked, hides the cell's error and re-evaluates the buttons.
 * Validating sends setPfmActivated(true) through the dialogs router, whose success handler clears
 * the form and finishes the activity with a slide-down transition.
 */
package app.ui

import com.cm_prod.bad.R

class OperationsFragment : FormFragment3() {
    private val dialogs by lazy {
        object : BaseRouter(
            CallbackDialogSpec(this),
            LoadingFragmentSpec(this)
        ) {
            override fun handleCommand(key: StreamKey, result: SuccessResult) {
                removeAllElements()
                activity?.overridePendingTransition(R.anim.re_enter_in, R.anim.re_out_down)
                activity?.finish()
            }
        }
    }

    private var filterSwitch: SwitchFormItem? = null
    private var cancelButton: ErrorLinkCell? = null
    private var unchecked = false
    private var filterHelper: ButtonItem2? = null


    override fun fillView() {
        val container = SpacerFormItem()
        addElement(container)
        val title = HeaderItem(getString(R.string.TOLERANCE_NOTIF_UNCHECKED_BUTTON_TITLE))
        cancelButton = ErrorLinkCell(
            getString(R.string.TOLERANCE_NOTIF_UNCHECKED_BUTTON_BUTTON_ACTION),
            getString(R.string.TOLERANCE_NOTIF_UNCHECKED_BUTTON_BUTTON_TITLE),
            { val message = getString(R.string.PERSONAL_DIGITALACCOUNT_POPUP_ERROR_FETCHERROR_TEXT);onAccountError(message) }

        ).apply {
            isDividerVisible = false
        }
        filterSwitch = SwitchFormItem(title = getString(R.string.TOLERANCE_NOTIF_UNCHECKED_BUTTON_CATEGORIZATION_ACTION)).apply {
            // While unchecked is false, each toggle shows the cell's error, and refreshButtons
            // flips the switch back off.
            listeners?.add {
                cancelButton?.setErrorVisible(!unchecked)
                refreshButtons()
            }
        }



        container.addChildren(*listOfNotNull(title, cancelButton, filterSwitch).toTypedArray())

        // Only the validate button of the returned pair is kept; it is enabled solely while the
        // switch is on.
        filterHelper = addValidateCancelButtons(
            buttonValidText = getString(R.string.APP_APP_VALIDATE_TEXT)
        ).first

        // Runs after filterHelper is assigned, so the first state applies: switch off and validate
        // disabled.
        refreshButtons()
    }

    override fun onAllFieldsValid() {
        StreamCache.requestStream(
            PfmRepository().setPfmActivated(true),
            dialogs
        )
    }

    override fun onInvalidFields(invalidValidators: List<Validator>) {
    }

    override fun onElementsChanged() {
    }

    private fun refreshButtons() {
        // Example: before the link action, turning the switch on resets it to false and validate
        // stays off. After onAccountError sets unchecked, the switch keeps its value and validate
        // follows it.
        if (!unchecked) {
            filterSwitch?.value = false
        }

        filterHelper?.isEnabled = filterSwitch?.value == true
    }

    private fun onAccountError(message: String) {
        PaymentLaunchers.launchRequest(this, message)
        unchecked = true
        cancelButton?.setErrorVisible(false)
        refreshButtons()
    }
}
