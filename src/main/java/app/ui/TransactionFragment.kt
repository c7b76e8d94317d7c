/*
 * Runs the screen that secures a transaction. If the arguments say the transaction is not
 * confirmed, it sends an unconfirmed request at once. Otherwise it asks the user to confirm by
 * biometrics or PIN, then sends a confirmed request. Every request is built from the lazily read
 * arguments in getRequest and streamed to TransactionResultHandler, whose callback and presenter
 * are picked by transactionProcess. On success the handler clears the views, takes an exit that
 * depends on the process and finishes the activity. Error callbacks either reset the PIN or finish
 * the activity with a result chosen by the return code. The biometric and PIN views replace each
 * other through clearViews, and a non-null biometricPrompt marks the biometric view as the one
 * shown.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat

class TransactionFragment : BaseSecurityFragment() {


    /**
     * Receives the transaction summary at index 0; clearViews empties it, so each view switch
     * rebuilds the summary once.
     */
    private var topHolder: ViewGroup? = null

    /**
     * Non-null only while the biometric view is shown; showPinFallback sets it to null, which
     * stops onResume from restarting authentication.
     */
    private var biometricPrompt: FingerprintCard? = null
    /**
     * Set only once the PIN view is built, so a request confirmed by biometrics before any
     * fallback sends a null PIN value.
     */
    private var pinDialog: PinCodeItem? = null

    /**
     * Compared with == true wherever it is used, so a null value from missing arguments is handled
     * as not confirmed.
     */
    private val isTransactionConfirmed: Boolean? by lazy { arguments?.getBoolean("EXTRA_IS_TRANSACTION_CONFIRMED") }
    private val transaction: Transaction2? by lazy { arguments?.getSerializable("EXTRA_TRANSACTION") as? Transaction2 }
    private val securingRequestResult: SecuringRequestResult? by lazy { arguments?.getSerializable("EXTRA_SECURING_REQUEST_RESULT") as? SecuringRequestResult }
    private val channel: TransactionValidationRequest.ValidationChannel? by lazy { arguments?.getSerializable("EXTRA_CHANNEL") as? TransactionValidationRequest.ValidationChannel }
    private val transactionProcess: LoginSource? by lazy { arguments?.getSerializable("EXTRA_TRANSACTION_PROCESS") as? LoginSource }
    private val uniqueId: String? by lazy { arguments?.getString("EXTRA_UNIQUE_ID") }
    /**
     * Lazy, so the callback and presenter are built on the first submit, after the arguments
     * exist; both depend on transactionProcess.
     */
    private val resultHandler: TransactionResultHandler by lazy { TransactionResultHandler(this, createTransactionCallback(), createPresenter()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsTracker.trackFunction("${getString(R.string.event_funnel_securing_transaction_action)} - ${transaction?.nonDetailedTransactionLabel}", getString(R.string.gtm_event_funnel), getString(R.string.gtm_label_cw_success_open))
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.createView(inflater, container, savedInstanceState)

        topHolder = view.findViewById(R.id.top_holder)
        if (isTransactionConfirmed == true) {
            // Biometrics need all three checks to pass; if no user matches uniqueId, the key
            // lookup uses an empty string and the PIN path is the usual outcome.
            if (transaction?.canBiometricsBeUsed == true && PushEnrolmentFlow.isEnabledFor(uniqueId) && BiometricHelper.containsKey(SecurityFlowHelper.findUserByUniqueId(uniqueId)?.uniqueId ?: "")) {
                showBiometricPrompt()
            } else {
                showPinFallback()
            }
        } else {
            // An unconfirmed transaction skips user input and sends the request with no PIN and no
            // auth method.
            submitTransactionRequest(false)
        }

        return view
    }

    override fun onResume() {
        super.onResume()
        // onPause clears the biometric state, so authentication is started again on each resume
        // while the biometric view is shown.
        if (biometricPrompt != null) startAuthentication()
    }

    override fun onPause() {
        super.onPause()
        // Clears any typed code when the screen is paused, so a partial PIN is not kept in the
        // field.
        pinDialog?.setValue(null)

        BiometricHelper.clearState()
    }

    private fun showPinFallback() {
        // Removes the previous view (biometric or PIN), including the summary, before this one is
        // built.
        clearViews()

        showTransactionInfo()

        // Clearing the state and setting the prompt to null together make sure no biometric
        // session resumes after falling back to PIN.
        BiometricHelper.clearState()
        biometricPrompt = null

        addElement(SecurityHeaderItem(
                title = getString(R.string.re_organism_security_check_title1),
                subtitle = getFragmentString(R.string.re_organism_security_check_subtitle)))

        pinDialog = addElement(PinCodeItem(
                title = getTitle(),
                hint = getString(R.string.re_element_field_entercode_empty)))
        // The first element returned by addValidateCancelButtons is cast to ButtonItem2 and
        // becomes the PIN field's callback; the cast throws if it is of another type.
        pinDialog?.setCallback(addValidateCancelButtons(getTitle(), getFragmentString(R.string.misc_sign_checking_button)).first as ButtonItem2)

        addElement(LinkMolecule(
                title = getFragmentString(R.string.re_organism_security_check_forgot_code),
                textColor = ContextCompat.getColor(requireContext(), R.color.alert_navigation),
                onClick = {
                    val noUniqueId = SecurityFlowHelper.resolveUserId(uniqueId).isNullOrEmpty()
                    trackTransactionEvent(R.string.transaction_fragment_track_transaction_event, transaction)
                    when {
                        // Branch order matters: push enrolment takes precedence over the
                        // forgotten-PIN screen, and the error dialog appears only when neither
                        // applies because no user id resolves.
                        PushEnrolmentFlow.isEnabledFor(uniqueId) -> {
                            val user: Account4? = SecurityFlowHelper.findUserByUniqueId(uniqueId)
                            // The trailing lambda opens the phone settings and is passed as the
                            // prompt's last argument.
                            SecurityFlowHelper.showFingerprintPrompt(activity, user, R.string.event_funnel_securing_transaction_action, getTitleRes(transactionProcess), getSubtitleRes(transactionProcess), {
                                SecurityFlowHelper.openPhoneSettings(context)
                            })
                        }
                        !noUniqueId -> startActivity(PinCodeModificationActivity.createForgottenIntent(context, uniqueId))
                        else -> showDialogSafely(DialogFactory2.showError(getString(R.string.se_reauth_nodeviceid_pincode_dialog_message)))
                    }
                }))
    }

    private fun showBiometricPrompt() {
        clearViews()

        showTransactionInfo()

        biometricPrompt = FingerprintCard(
                getFragmentString(R.string.se_identification_fragment_fingerprint_introduction_title),
                getFragmentString(R.string.se_identification_fragment_fingerprint_introduction_descr),
                null,
                noSubtitle = true)
        biometricPrompt?.let { addElement(it) }
        // Tapping the subtitle switches to PIN entry, which also ends the biometric state.
        biometricPrompt?.setSubtitleClickListener { showPinFallback() }
        biometricPrompt?.resetTextColors()
        // Only the cancel text is given here, unlike the PIN view, which also sets the validate
        // title.
        addValidateCancelButtons(buttonCancelText = getFragmentString(R.string.misc_sign_checking_button))
    }

    private fun showTransactionInfo() {
        transaction?.let {
            val expandableView = ExpandableTransactionView(layoutRes = R.layout.re_organism_security_transactions_info_header, title = it.transactionLabel)
            val cells = ExpandableTransactionView.buildCells(R.layout.re_element_security_transaction_header_cell, it)
            // The cells come from the transaction itself and become the expandable view's children
            // before it is inserted.
            expandableView.addChildren(*cells)
            topHolder?.addInflatedView(expandableView, 0)
        }
    }

    private fun startAuthentication() {
        val userId = SecurityFlowHelper.resolveUserId(uniqueId)
        // The anonymous object gets the current prompt and context; success submits a confirmed
        // request marked AuthMethod.BIOMETRICS, and cancel or error rebuilds the PIN view.
        BiometricHelper.storeValue(userId, false,  object : FingerprintErrorDialog(biometricPrompt, context) {
            override fun onSuccess2() {
                submitTransactionRequest(true, pinDialog?.value, AuthMethod.BIOMETRICS)
            }

            // Cancelling or an error falls back to PIN entry.
            override fun handleUserCanceled() {
                showPinFallback()
            }

            override fun onError(exception: Exception) {
                showPinFallback()
            }
        })
    }

    override fun onAllFieldsValid() {
        // The confirmed PIN path; it sends the same request as the biometric path but marks it
        // AuthMethod.PINCODE.
        submitTransactionRequest(true, pinCode = pinDialog?.value, otpMode = AuthMethod.PINCODE)
    }

    override fun onDismissAction() {
        // In the login process, dismissing disconnects the session as a user action; in any other
        // process the activity finishes as cancelled.
        if (transactionProcess == LoginSource.LOGIN) {
            SessionManager.disconnect(fromUser = true)
        } else {
            activity?.setResult(Activity.RESULT_CANCELED)
            activity?.finish()
        }
    }

    private fun submitTransactionRequest(isConfirmed: Boolean, pinCode: String? = null, otpMode: AuthMethod? = null) {
        // Hides the keyboard before the request goes out, if the PIN view exists.
        pinDialog?.inputView?.hideKeyboard()
        StreamCache.requestStream(getRequest(isConfirmed, pinCode, otpMode), resultHandler)
    }

    /**
     * Each call builds a new PushEnrolmentFlow and passes in every argument field, plus a theme
     * reader made from the current context.
     */
    private fun getRequest(isConfirmed: Boolean, pinCode: String? = null, otpMode: AuthMethod? = null) = PushEnrolmentFlow().buildRequest(transactionProcess, securingRequestResult, channel, isConfirmed, pinCode, uniqueId, transaction, otpMode, ThemeAttributeReader(context))

    private fun createTransactionCallback(): ItemHandler = when (transactionProcess) {
        LoginSource.LOGIN -> {
            // For login, every error only clears the PIN so the user can type it again; the error
            // itself is not inspected.
            CallbackDialogSpec(fragment = this,
                    callback = { error ->
                        pinDialog?.setValue(null)
                    })
        }
        else -> {
            CallbackDialogSpec(fragment = this,
                    callback = { error ->
                        when (error.returnCode) {
                            // Return code 1040 keeps the screen open and clears the PIN; 1041 and
                            // 1070 finish with RESULT_OK; any other code finishes with
                            // RESULT_CANCELED.
                            1040 -> {
                                pinDialog?.setValue(null)
                            }
                            1041 -> {
                                // For 1041, an authenticated session opens HomeActivity; otherwise
                                // the caller only gets RESULT_OK.
                                if (SessionManager.isAuthenticated()) {
                                    activity?.startActivity(HomeActivity.createIntent(context))
                                } else {
                                    activity?.setResult(Activity.RESULT_OK)
                                }
                                activity?.finish()
                            }
                            1070 -> {
                                activity?.setResult(Activity.RESULT_OK)
                                activity?.finish()
                            }
                            else -> {
                                activity?.setResult(Activity.RESULT_CANCELED)
                                activity?.finish()
                            }
                        }

                    })
        }
    }

    /**
     * Login uses ChildFragmentStrategy as presenter, and every other process, null included, uses
     * LoadingFragmentSpec.
     */
    private fun createPresenter(): SubscriptionHolder = if (transactionProcess == LoginSource.LOGIN)
        ChildFragmentStrategy(this)
    else LoadingFragmentSpec(this)

    private fun getTitle() = getFragmentString(R.string.digit)

    /**
     * Also empties topHolder, since showTransactionInfo adds the summary again on each view
     * switch.
     */
    override fun clearViews() {
        super.clearViews()
        topHolder?.removeAllViews()
    }

    class TransactionResultHandler : BaseRouter {

        private val fragment: TransactionFragment

        constructor(fragment: TransactionFragment, callback: ItemHandler?, presenter: SubscriptionHolder?) : super(callback, presenter) {
            this.fragment = fragment
        }

        /**
         * Error results in the login process go first to IdentificationErrorHandler; the base
         * routing runs only if it returns false. Success results and errors in other processes
         * always reach the base routing.
         */
        override fun route(key: StreamKey, result: ApiResult) {
            if (result !is ErrorResult || fragment.transactionProcess != LoginSource.LOGIN
                    || !IdentificationErrorHandler.handleError(result, fragment.activity, CredentialRepository().getCredentials())) {
                super.route(key, result)
            }

        }

        /**
         * Each branch sets or passes the activity result, and the activity is finished once after
         * the branch.
         */
        override fun handleCommand(key: StreamKey, result: SuccessResult) {
            fragment.clearViews()
            when (fragment.transactionProcess) {
                LoginSource.IN_APP -> {
                    // The cast throws if an in-app response is not a SecurityVerifyResponse.
                    val cwResult = (result.response as SecurityVerifyResponse).objects
                    if (cwResult.messageError.isNullOrEmpty()) {
                        fragment.openRedirectActivity(cwResult.linkRedirect)
                    } else {
                        // When the response has an error message, the redirect is put off until
                        // the dialog reports its event, through RedirectListener.
                        fragment.showDialogSafely(DialogFactory2.showError(cwResult.messageError), RedirectListener(fragment, cwResult))
                    }
                    // RESULT_OK is set in both cases, whether the redirect opens now or after the
                    // dialog.
                    fragment.activity?.setResult(Activity.RESULT_OK)
                }
                LoginSource.WEB -> {
                    // Casts the response to PaymentAccountHolder; the status screen's title, text
                    // and success flag all come from the account's blocked state and the
                    // confirmation flag.
                    val account = (result.response as PaymentAccountHolder).objects
                    SingleFragmentActivity5.createIntent(fragment.requireContext(),
                            activityTitle = "",
                            title = fragment.getStatusText(account, fragment.isTransactionConfirmed),
                            subtitle = fragment.getStatusDescription(account, fragment.isTransactionConfirmed),
                            validateText = if (fragment.isTransactionConfirmed == true && !account.isIsBlocked()) fragment.getString(R.string.se_id_display_txt) else fragment.getString(R.string.se_statusdisplay_goback_txt),
                            extras = SecurityDetailConfirmationFragment.createArguments(fragment.transaction, fragment.isTransactionConfirmed == true, fragment.uniqueId, account.isIsBlocked(), account.appRedirectUrl),
                            success = fragment.isTransactionConfirmed == true && !account.isIsBlocked(),
                            fragmentClass = SecurityDetailConfirmationFragment::class.java)
                            .apply {
                                fragment.startActivity(this)
                            }
                    fragment.activity?.setResult(Activity.RESULT_OK)
                }
                else -> {
                    // Covers login and a null process; the response is put in the intent only if
                    // it is a LoginWorkflowState, otherwise the extra is null.
                    fragment.activity?.let { activity ->
                        Intent().apply {
                            putExtra("EXTRA_LOGIN_RESPONSE", result.response as? LoginWorkflowState)
                            activity.setResult(Activity.RESULT_OK, this)
                        }
                    }
                }
            }
            // Runs after every branch, right after any redirect or status activity has been
            // started.
            fragment.activity?.finish()
        }

        /**
         * Used as the error dialog's handler, so the redirect opens once the dialog fires its
         * event.
         */
        class RedirectListener(private val fragment: TransactionFragment, private val response: SecurityVerifyResult) : ResultHandler2 {
            override fun handleEvent(dialog: BaseDialog) {
                fragment.openRedirectActivity(response.linkRedirect)
            }

        }

    }

    /**
     * The call to finish sits outside safeLet, so it runs after the safeLet call whether or not
     * the redirect activity was started.
     */
    private fun openRedirectActivity(link: Link?) {
        BundleHelper.safeLet(activity, link, { activity, url ->
            startActivity(LoadingActivity.createIntentWithLinks(activity, url))
        })
        activity?.finish()
    }
}
