/*
 * Terms consent screen. Validate sends true and cancel sends false through the terms status
 * stream, and AcceptedStatusHandler acts on the reply. Each button first logs an analytics event
 * labelled with its title. When the "TERMS_READ_ONLY_EXTRA" argument is true, both buttons stay
 * disabled.
 */
package app.ui

import android.os.Bundle
import android.view.View
import com.cm_prod.bad.R

class TermsConsentFragment : OnboardingTermsFragment() {

    private val showTerms: Boolean by lazy {
        // A missing or non-Boolean argument gives false, which means the normal interactive mode.
        arguments?.getSerializable("TERMS_READ_ONLY_EXTRA") as? Boolean ?: false
    }

    private val resultHandler by lazy {
        AcceptedStatusHandler(this, CallbackDialogSpec(this), ChildFragmentStrategy(this))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // In read-only mode both consent buttons are inactive, from the moment their views exist.
        if (showTerms) disableButtons()
    }

    /**
     * The loaded terms turn the buttons on, except in read-only mode.
     */
    override fun enableButtons(webView: ObservableWebView?) {
        if (!showTerms) super.enableButtons(webView)
    }

    /**
     * Null when no terms data is cached.
     */
    fun fragmentCreator(): String? =
        ChatStreamManager().getTermsData()?.versionUrl

    /**
     * The analytics event is logged only when a button title exists, but the consent is sent in
     * every case.
     */
    override val validateAction: () -> Unit = {
        screen?.validateButtonTitle?.let { showError(it.invoke()) }
        sendConsentResponse(true)
    }

    override val cancelAction: () -> Unit = {
        screen?.cancelButtonTitle?.let { showError(it.invoke()) }
        sendConsentResponse(false)
    }

    private fun sendConsentResponse(response: Boolean) {
        StreamCache.requestStream(
            ChatStreamManager().getCheckTermsStatusStream(response),
            resultHandler
        )
    }

    /**
     * Records an analytics event and shows nothing. A null message is logged as an empty action
     * id.
     */
    private fun showError(message: String?) {
        AnalyticsTracker.trackEvent(
            mainId = EncodedStringLoader.getDecodedString(R.string.re_category_ircc_form_cancelled_consent),
            actionId = message ?: "",
            labelId = EncodedStringLoader.getDecodedString(R.string.re_label_cancel_consent_momentum)
        )
    }

    /**
     * Both values are layout resources used for the two buttons.
     */
    override val validateLabelRes: Int get() = R.layout.re_element_formitem_button_validate
    override val cancelLabelRes: Int get() = R.layout.re_element_formitem_button_cancel

}
