/*
 * Screen shown while a transaction is being secured. It reads the transaction and flow flags from
 * its arguments, writes a title built from amount and merchant, and picks its subtitle and button
 * texts by the transfer flag. After a five-second delay it hides the loader and shows the buttons.
 * Validating opens SecurityFormActivity3 with the same data and closes this activity. Dismissing
 * goes to the confirmation through PaymentFlowHelper.
 */
package app.ui

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.cm_prod.bad.R
import com.e_i.bad.views.BadTextView
import java.util.concurrent.TimeUnit

class OnboardingTransactionFragment : FormFragment3() {
    /**
     * With the in-app flag set, the transaction comes from the securing result, not from
     * EXTRA_TRANSACTION. Being lazy, it is resolved on first use, after arguments are set.
     */
    val transaction : Transaction2? by lazy {
        if (showInAppTransaction == true) {
            securingRequestResult?.transaction
        } else {
            arguments?.getSerializable("EXTRA_TRANSACTION") as? Transaction2
        }
    }
    val uniqueId : String? by lazy { arguments?.getString("EXTRA_UNIQUE_ID") }
    /**
     * Null only when there are no arguments; Bundle.getBoolean gives false for a missing key.
     */
    private val showInAppTransaction : Boolean? by lazy { arguments?.getBoolean("EXTRA_SHOW_IN_APP_TRANSACTION") }
    private val securingRequestResult : SecuringRequestResult? by lazy { arguments?.getSerializable("EXTRA_SECURING_REQUEST_RESULT") as? SecuringRequestResult }
    val channel : TransactionValidationRequest.ValidationChannel? by lazy { arguments?.getSerializable("EXTRA_CHANNEL") as? TransactionValidationRequest.ValidationChannel }
    private val isTransfer : Boolean? by lazy { arguments?.getBoolean("EXTRA_IS_TRANSFER") }

    /**
     * Holds the delayed-button timer so onDestroy can cancel it.
     */
    private var disposable: Disposable? = null

    override val layoutId: Int
        get() = R.layout.re_fragment_onboarding_transaction

    override val validateLabelRes: Int
        get() = R.layout.element_formitem_optin_button_validate

    /**
     * The cancel button reuses the validate button's layout.
     */
    override val cancelLabelRes: Int
        get() = validateLabelRes

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The theme is applied before super.createView runs, so the view built there picks it up.
        activity?.setTheme(R.style.Theme_Security_OnboardingStep)
        val root = super.createView(inflater, container, savedInstanceState)
        root.findViewById<AttributeImageView>(R.id.image)?.setImageDrawable(ThemeAttributeReader(context!!).getDrawableAttr(76))
        bindTitle(root)
        root.findViewById<BadTextView>(R.id.text)?.setTextOrHide(getString(if (isTransfer == true) R.string.login_otp_securing_iban_not_used_transfer_subtitle else R.string.login_otp_securing_iban_not_used_subtitle))

        // The buttons are not added here; they appear only when the timer fires.
        showButtonsAfterDelay()

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val label = getString(R.string.label_security_transaction_process) + " - " + getString(R.string.features_name_transaction_secured)
        AnalyticsTracker.trackFunction(label, getString(R.string.label_send), getString(R.string.label_anysec))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops the timer callback from touching views after the fragment is destroyed.
        disposable?.dispose()
    }

    override fun onInvalidFields(fields: List<Validator>) {
    }

    override fun onDismissAction() {
        // Passes true and the transfer flag, where SecurityFormFragment2 passes false for both.
        PaymentFlowHelper.openConfirmation(this, uniqueId, transaction, securingRequestResult, showInAppTransaction, channel, true, isTransfer == true)
    }

    override fun onAllFieldsValid() {
        // The transfer flag fills the parameter named isDemoMode. Finishing removes this screen
        // from the back stack.
        startActivity(SecurityFormActivity3.createIntent(context!!, this.transaction, showInAppTransaction == true, uniqueId, securingRequestResult, isTransfer == true))
        activity?.finish()
    }

    private fun showButtonsAfterDelay() {
        // Emits once after 5 seconds. observeOn moves the callback to the main thread so it can
        // change views.
        disposable = Observable.timer(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { _ ->
                    view?.findViewById<LinearLayout>(R.id.lisa_button_holder)?.visibility = View.VISIBLE
                    view?.findViewById<AutoPlayLottieView>(R.id.loader)?.visibility = View.GONE
                    addValidateCancelButtons(getDecodedString(if (isTransfer == true) R.string.login_otp_securing_iban_not_used_cta else R.string.securing_not_lisa_cta_confirm),
                            getDecodedString(if (isTransfer == true) R.string.login_otp_securing_iban_not_used_secondary else R.string.securing_not_lisa_cta_save))
                }
    }

    private fun bindTitle(root: View) {
        val amount = PaymentFlowHelper.findAmountData(transaction)
        val merchantData = PaymentFlowHelper.findMerchantData(transaction)
        // The title is written only when an amount value exists; otherwise the view keeps its
        // layout text. A merchant is appended only in that case.
        if (amount != null && amount.value != null) {
            var title = Localizer.template(getString(if (isTransfer == true) R.string.login_otp_securing_iban_not_used_transfer_title_variable_amount else R.string.login_otp_securing_iban_not_used_title_variable_amount))
                    .put("amount", amount.value!!)
                    .build().toString()
            if (merchantData != null && merchantData.value != null) {
                // The merchant text is concatenated directly: an amount part followed by a
                // merchant part gives one string with no separator added here.
                title += Localizer.template(getString(R.string.login_otp_securing_iban_not_used_title_variable_merchant))
                        .put("merchant", merchantData.value!!)
                        .build()
            }
            root.findViewById<TextView>(R.id.title)?.setTextOrHide(title)
        }
    }
}
