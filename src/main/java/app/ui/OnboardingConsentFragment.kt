/*
 * Shows a captcha consent screen with one consent item and validate/cancel buttons. Validate stays
 * disabled until the item's listener reports the text was read. Validating records consent and
 * finishes the activity with RESULT_OK. Cancelling asks for confirmation first. The parent's
 * button enable/disable hooks are no-ops here, so only the read listener controls validate.
 */
package app.ui

import android.app.Activity

class OnboardingConsentFragment : OnboardingTermsFragment() {

    override val layoutId get() = R.layout.re_fragment_onboarding_consent
    override val title get() = getString(R.string.signin_captcha_consent_title)

    override fun fillView() {
        // Clears earlier elements first, so refilling the view leaves a single consent item.
        removeAllElements()
        val title = getString(R.string.signin_captcha_consent_heading)
        val consentText = getString(R.string.signin_captcha_consent_body)
        val linkText = getString(R.string.signin_captcha_consent_policy_link)
        val link = getString(R.string.signin_capctha_consent_tos)
        val consentItem = ConsentItem(title, consentText, linkText, link)

        addElement(consentItem, 0)
        // The pair's first entry is the validate button, kept so the read listener can toggle it.
        validateButton = addValidateCancelButtons(getString(R.string.recovery_captcha_action_validate), getString(R.string.recovery_captcha_action_cancel)).first
        validateButton?.isEnabled = false
        cancelButton?.isEnabled = true

        // Validation is only possible once the consent has been read
        consentItem.listeners.add { haveRead ->
            validateButton?.isEnabled = haveRead
        }

    }

    override val validateAction: () -> Unit = {
        CaptchaConsent.setConsented(true)
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    override val cancelAction: () -> Unit = {
        showDialogSafely(
            DialogFactory2.showValidateDialog(
                getString(R.string.dialog_terms_refusal_title),
                getString(R.string.signin_captcha_consent_refusal_message),
                getString(R.string.action_back),
                getString(R.string.action_cancel),
                onConfirm = {
                    it?.dismiss()
                },
                onCancel = {
                    cancelAndFinish(it)
                }
            )
        )
    }

    override fun disableButtons() {
        // Nothing
    }

    override fun enableButtons(webView: ObservableWebView?) {
        // Nothing
    }

    /**
     * Reached only from the refusal dialog's cancel choice; the dialog's confirm choice just
     * dismisses it.
     */
    private fun cancelAndFinish(dialog: ActionDialog?) {
        dialog?.dismiss()
        activity?.setResult(Activity.RESULT_CANCELED)
        activity?.finish()
    }
}
