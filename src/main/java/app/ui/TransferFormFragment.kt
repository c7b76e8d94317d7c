/*
 * Collects a transfer amount and a checkbox choice, then either requests a payment document for
 * the account or opens an SMS filled from a text template. The account comes from the arguments
 * or, failing that, from an account stream keyed by BundleHelper.accountId. onAllFieldsValid
 * stores the amount and account label that formatTemplate reads, so it runs before either send
 * path. The payment path answers through detailCallback, whose text is shown in a dialog that
 * sends it by SMS on confirm.
 */
package app.ui

import android.os.Bundle
import android.view.View
import com.cm_prod.bad.R

class TransferFormFragment : FormFragment3() {

    /**
     * Stays null until the arguments or accountCallback provide it; while null the payment path
     * sends nothing and the templates get a null owner and category.
     */
    private var accountInfo: Account? = null
    /**
     * Filled in onAllFieldsValid before formatTemplate reads it together with accountLabel.
     */
    private var amount = ""
    private var accountLabel = ""

    /**
     * Used only when no Account came in the arguments.
     */
    private val accountCallback = object : BaseRouter(CallbackDialogSpec(this), ChildFragmentStrategy(this, false)) {
        override fun handleCommand(key: StreamKey, result: SuccessResult) {
            // The account stream answers the account itself, or null when no account has this id.
            accountInfo = result.response as? Account
        }
    }

    var detailCallback: BaseRouter = object : BaseRouter(CallbackDialogSpec(this), ChildFragmentStrategy(this, false)) {
        override fun handleCommand(key: StreamKey, result: SuccessResult) {
            // A non-String response becomes null here and shows as an empty message.
            result.response?.let { showErrorDialog(it as? String) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A value of any type other than Account makes this cast throw.
        if (arguments?.getSerializable("EXTRA_ACCOUNT") != null) {
            accountInfo = arguments?.getSerializable("EXTRA_ACCOUNT") as Account
        } else {
            StreamCache.requestStream(buildAccountRequest(), accountCallback)
        }
    }


    private fun buildAccountRequest(): CachedRequest {
        val accountProvider = AccountsProvider()
        // The id comes from BundleHelper because the arguments held no account.
        val accountId = BundleHelper.accountId()
        return accountProvider.accountStreamById(accountId)
    }

    /**
     * The same text shown as the message is passed to the SMS on confirm, and the activity is then
     * finished.
     */
    private fun showErrorDialog(detailedRibIban: String?) {
        val dialog = DialogFactory2.showImportantMessage(
            title = getFragmentString(R.string.transfer_form_fragment_title),
            message = detailedRibIban.orEmpty(),
            buttonText = getString(R.string.transfer_form_fragment_button_text),
            onConfirm = {
                activity?.let { IntentHelper.sendSms(it, detailedRibIban) }
                activity?.finish()
            }
        )
        showDialogSafely(this, dialog)
    }

    private fun submitPaymentRequest() {
        // Without an account or webid no request is made and the screen stays open.
        accountInfo?.webid?.let { webId ->
            val args = Bundle().apply {
                putString("WEBID_EXTRA", webId)
                // The template is filled at submit time, so it uses the amount and label just
                // stored by onAllFieldsValid.
                putString("SMS_TEMPLATE_EXTRA", formatTemplate(R.string.transfer_form_fragment_format_template))
            }
            val requestBuilder = DocumentsRouter()
            val stream = requestBuilder.getFeatureObservable(FeatureKey.DOCUMENT_PAYMENT_REQUEST, args)
            StreamCache.requestStream(CachedRequest(StreamKey("SMS_STREAM_ID"), stream), detailCallback)
        }
    }

    override fun fillView() {
        // Clearing first keeps elements from piling up when fillView runs again.
        removeAllElements()
        addElement(HeaderItem(getString(R.string.transfer_form_fragment_header_item_2)))
        addElement(TextInputFormItem(
            R.layout.re_element_item_form_textinput_content_currency,
            getString(R.string.transfer_form_fragment_text_input_form_item_title),
            inputType = InputField.InputType.DECIMAL
        ))
        addElement(HeaderItem(getString(R.string.transfer_form_fragment_header_item)))
        addElement(CheckboxItem(
            getString(R.string.transfer_form_fragment_checkbox_item_title),
            getString(R.string.transfer_form_fragment_checkbox_item_description)
        ))

        addValidateCancelButtons(
            getFragmentString(R.string.transfer_form_fragment_add_validate_cancel_buttons_button_valid_text),
            getFragmentString(R.string.dialog_factory2_char_sequence)
        )
    }

    override fun onAllFieldsValid() {
        setLoading(true)
        amount = view?.findViewById<android.widget.EditText>(R.id.lisa_form_item_input)?.text.toString()

        if (amount.isBlank()) {
            showDialogSafely(this, DialogFactory2.showError(getString(R.string.transfer_form_fragment_show_error)))
            return
        }

        // A missing view gives null, which takes the direct SMS branch below.
        val isSmsSelected = view?.findViewById<SwitchRowView>(R.id.checkbox)?.isChecked
        // Example: a null fullLabel with a name present gives the name; no account gives an empty
        // label.
        accountLabel = accountInfo?.let { it.fullLabel ?: it.name }.orEmpty()

        if (isSmsSelected == true) {
            view?.let { ViewUtils.hideKeyboard(it) }
            submitPaymentRequest()
        } else {
            activity?.let { IntentHelper.sendSms(it, formatTemplate(R.string.transfer_form_fragment_format_template_2)) }
            activity?.finish()
        }
    }

    private fun formatTemplate(id: Int): String {
        val localizer = Localizer.create(getFragmentString(id))
        return localizer.with("amount", amount)
            .with("account", accountLabel)
            .set("accountName", accountInfo?.owner)
            .set("accountType", accountInfo?.categoryName)
            .set("rib", "{rib}")
            .set("iban", "{iban}")
            .set("bic", "{bic}")
            .build().toString()
    }

    override fun onInvalidFields(invalid: List<Validator>) {}

    override fun onDismissAction() {
        setLoading()
        activity?.finish()
    }

    /**
     * The flag only selects which label id is tracked: true when the form validates, false on
     * dismiss.
     */
    private fun setLoading(loading: Boolean = false) {
        AnalyticsTracker.trackInteractionIds(
            R.string.transfer_form_fragment_track_interaction_ids_main,
            R.string.transfer_form_fragment_track_interaction_ids_action,
            if (loading) R.string.transfer_form_fragment_track_interaction_ids_label else R.string.transfer_form_fragment_track_interaction_ids_label_2,
            R.string.transfer_form_fragment_track_interaction_ids_page,
            R.string.transfer_form_fragment_track_interaction_ids_subspace,
            R.string.transfer_form_fragment_track_interaction_ids_space,
        )
    }
}
