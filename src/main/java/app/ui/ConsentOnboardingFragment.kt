/*
 * Shows the first-run consent screen: one consent item with two titled cells, and a validate
 * button that stays disabled until the item reports true through its listener. Validating and
 * cancelling run the same steps, so either choice marks the analytics consent as seen, hands over
 * to the login screen, and closes this screen.
 */
package app.ui

import com.cm_prod.bad.R

class ConsentOnboardingFragment : OnboardingTermsFragment() {

    override val layoutId: Int = R.layout.re_fragment_onboarding_consent

    override val title: String get() = str(R.string.BANKINGCONSENTS_ONBOARDING_MOBILEAPP_TITLE)

    override fun fillView() {
        val title1 = str(R.string.BANKINGCONSENTS_ONBOARDING_MOBILEAPP_CELLS_CELLS_CELL1_TITLE)
        val message1 = str(R.string.BANKINGCONSENTS_ONBOARDING_MOBILEAPP_CELLS_CELLS_CELL1_TEXT)
        val title2 = str(R.string.BANKINGCONSENTS_ONBOARDING_MOBILEAPP_CELLS_CELLS_CELL2_TITLE)
        val message2 = str(R.string.BANKINGCONSENTS_ONBOARDING_MOBILEAPP_CELLS_CELLS_CELL2_TEXT)
        val item = ConsentItem(title1, message1, title2, message2)
        addElement(item, 0)

        // Validate starts disabled and cancel enabled; from here the item listener below drives
        // the validate button.
        validateButton?.isEnabled = false
        cancelButton?.isEnabled = true

        item.listeners += {
            validateButton?.isEnabled = it
        }
    }

    /**
     * If createLoginIntent yields null, no login screen opens, but this fragment is still removed
     * and the activity still finished.
     */
    private val consentAction: () -> Unit = {
        ConsentPreferences2().setHasSeenAnalyticsConsent()
        openLogin()
        FragmentHelper.removeFragment(this)
        activity?.finish()
    }

    override val cancelAction: (() -> Unit)? = {
        ConsentPreferences2().setHasSeenAnalyticsConsent()
        openLogin()
        FragmentHelper.removeFragment(this)
        activity?.finish()
    }

    /** The first run's onboarding ends here: it is recorded as seen, and the login it stood in for opens. */
    private fun openLogin() {
        ConsentPreferences2().setHasSeenOnBoarding()
        SessionManager.createLoginIntent(true)?.let { activity?.startActivity(it) }
    }

    override val cancelLabelRes: Int get() = R.layout.re_element_formitem_button_cancel

    override val validateAction: (() -> Unit)?
        get() = consentAction

    /**
     * These are no-ops here; the validate button is instead toggled in fillView and by the consent
     * item's listener.
     */
    override fun enableButtons(webView: ObservableWebView?) {
    }

    override fun disableButtons() {
    }
}
