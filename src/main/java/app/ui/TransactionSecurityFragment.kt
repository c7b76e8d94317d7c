/*
 * Asks the user for a PIN to secure a transaction and sends the securing request. Its arguments
 * are read lazily from the fragment bundle and feed both the screen and the request built in
 * submitRequest. createView either builds the PIN form, when the transaction is already confirmed,
 * or sends an unconfirmed request straight away. A valid PIN sends a confirmed request carrying
 * the code. TransactionRequestCallback handles each reply: it clears the screen, opens the
 * confirmation screen for confirmed successes and finishes the activity, while createErrorHandler
 * reacts to specific return codes.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.cm_prod.bad.R
import app.ui.TransactionValidationRequest.ValidationChannel

class TransactionSecurityFragment : BaseSecurityFragment() {
    /**
     * Null only when the fragment has no arguments; with arguments but no such key,
     * Bundle.getBoolean gives false.
     */
    private val confirmed: Boolean? by lazy {
        arguments?.getBoolean("EXTRA_IS_TRANSACTION_CONFIRMED")
    }
    /**
     * The safe cast yields null instead of throwing when the stored value is missing or of another
     * type; the same holds for the other serializable arguments below.
     */
    private val transaction: Transaction2? by lazy {
        arguments?.getSerializable("EXTRA_TRANSACTION") as? Transaction2
    }
    private val securingRequestResult: SecuringRequestResult? by lazy {
        arguments?.getSerializable("EXTRA_SECURING_REQUEST_RESULT") as? SecuringRequestResult
    }
    private val channel: ValidationChannel? by lazy {
        arguments?.getSerializable("EXTRA_CHANNEL") as? ValidationChannel
    }
    private val transactionProcess: LoginSource? by lazy {
        arguments?.getSerializable("EXTRA_TRANSACTION_PROCESS") as? LoginSource
    }
    private val uniqueId: String? by lazy {
        arguments?.getString("EXTRA_UNIQUE_ID")
    }
    private val isTransfer: Boolean? by lazy {
        arguments?.getBoolean("EXTRA_IS_TRANSFER")
    }

    /**
     * Assigned only in buildContent, so it stays null on the path that submits without showing the
     * form; every use goes through a safe call.
     */
    private var pinCodeElement: PinCodeItem? = null
    private var headerViewGroup: ViewGroup? = null
    /**
     * Set by bindHeader only when a transaction argument exists, so the focus listener's collapse
     * does nothing otherwise.
     */
    private var headerCell: ExpandableTransactionView? = null

    // The base flags with 0x10 added
    override val softInputMode: Int = super.softInputMode or 0x10

    /**
     * Always true, whatever the arguments or state.
     */
    override val adjustResizeEnabled: Boolean
        get() {
            return true
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The tracked screen name is the identification view name, then " - ", then the
        // transaction's non-detailed label.
        AnalyticsTracker.trackFunction(
            getString(R.string.analytics_view_identification) + " - " + transaction?.nonDetailedTransactionLabel,
            getString(R.string.analytics_view_identification_action),
            getString(R.string.analytics_view_identification_label)
        )
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.createView(inflater, container, savedInstanceState)
        headerViewGroup = view.findViewById(R.id.top_holder)
        // Only an explicit true shows the form; false, a missing key or missing arguments all send
        // an unconfirmed request at once.
        if (confirmed == true) {
            buildContent()
        } else {
            // No PIN and no auth method; the callback then gets isConfirmed false, so it finishes
            // the activity without opening the confirmation screen.
            submitRequest(false, null)
        }

        return view
    }

    override fun onPause() {
        super.onPause()
        // Clearing the value here means a code typed before the pause is not still in the field
        // when the user comes back.
        pinCodeElement?.setValue(null)
    }

    private fun buildContent() {
        // The override below also empties the header group, so a rebuild does not stack a second
        // header.
        removeAllElements()
        bindHeader()
        addElement(
            BackgroundColorItem(backgroundColor = R.color.assistance).apply {
                addChildren(
                    SimpleItem(
                        subtitle = if (isTransfer == true) {
                            val unlocalized = getString(R.string.apply_security_transfer_info)
                            // Fills the transactionLabel placeholder with the lowercased label; a
                            // null label is passed through as null.
                            val localizedText = Localizer.create(unlocalized)
                                .localize("transactionLabel", transaction?.transactionLabel?.lowercase())
                            localizedText.build().toString()
                        } else {
                            getString(R.string.apply_security_info)
                        },
                        icon = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_warning_outline),
                        textColor = R.color.text_primary,
                        tint = R.color.link_text
                    )
                )
                // The margin binder is registered only while an activity is attached, and it
                // applies only when the view's layout params support margins.
                activity?.let { hostActivity ->
                    bindActions.add { _, view ->
                        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                            params.topMargin = hostActivity.resources.getDimensionPixelOffset(R.dimen.normal_margin)
                            params.bottomMargin = hostActivity.resources.getDimensionPixelOffset(R.dimen.normal_margin)
                        }
                    }
                }
            }
        )
        addElement(
            SecurityHeaderItem(
                title = getString(R.string.apply_security_enter_pincode),
                iconRes = R.drawable.ic_pin
            ) {
                // Cancel only shows an informational dialog; it does not send any request or close
                // the screen.
                onCancelClicked(it)
            }
        )

        // Transfers use the transfer label as hint, other cases the PIN label.
        val hint = getFragmentString(if (isTransfer == true) R.string.apply_security_transfer_label else R.string.apply_security_pincode_label)
        val description = getString(R.string.apply_security_pincode_title)
        // addElement returns the item it added, so pinCodeElement is set here; the first view of
        // the pair returned by addValidateCancelButtons becomes the PIN item's callback.
        pinCodeElement = addElement(PinCodeItem(hint = hint, title = description))
            .also {
                it.setCallback(
                    addValidateCancelButtons(
                        getFragmentString(
                            if (isTransfer != true) R.string.apply_security_pincode_label else R.string.apply_security_transfer_label
                        ),
                        getFragmentString(if (isTransfer == true) R.string.apply_security_transfer_pincode_label_2 else R.string.apply_security_pincode_label_2)
                    ).first
                )
            }

        // Focusing the PIN input collapses an expanded transaction header.
        pinCodeElement?.inputView?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus && headerCell?.isExpanded == true) {
                headerCell?.collapse()
            }
        }

        // The help link always shows the help dialog with the transaction, then takes exactly one
        // of three branches based on uniqueId.
        addElement(
            LinkMolecule(
                title = getFragmentString(R.string.apply_security_help),
                textColor = ContextCompat.getColor(requireContext(), R.color.link_text),
                onClick = {
                    showDialog(R.string.apply_security_help_body, transaction)
                    if (PushEnrolmentFlow.isEnrollmentRequired(uniqueId)) {
                        // When enrolment is still required, a fingerprint prompt is shown for the
                        // matching user, and its action opens the phone settings.
                        SecurityFlowHelper.showFingerprintPrompt(
                            activity,
                            SecurityFlowHelper.findUserByUniqueId(uniqueId),
                            R.string.analytics_view_identification,
                            getTitleRes(transactionProcess),
                            getSubtitleRes(transactionProcess),
                            {
                                SecurityFlowHelper.openPhoneSettings(context)
                            }
                        )
                    } else if (SecurityFlowHelper.resolveUserId(uniqueId).isNullOrEmpty()) {
                        // With no resolvable user id, null or empty, an invalid phone number
                        // message is shown instead of the forgotten-PIN flow.
                        showDialogSafely(
                            DialogFactory2.showImportantMessage(message = getString(R.string.auth_phoneNumber_error_invalid))
                        )
                    } else {
                        // Otherwise the forgotten-PIN screen opens for this uniqueId.
                        startActivity(
                            PinCodeModificationActivity.createForgottenIntent(
                                context,
                                uniqueId
                            )
                        )
                    }
                }
            )
        )
        // Focus is cleared once all elements are added, so no field starts out focused.
        pinCodeElement?.itemView?.clearFocus()
    }

    private fun onCancelClicked(view: View) {
        showDialogSafely(
            DialogFactory2.showImportantMessage(
                getFragmentString(R.string.apply_security_cancel_title),
                getFragmentString(R.string.apply_security_cancel_message)
            )
        )
    }

    private fun bindHeader() {
        // Without a transaction, no header is built and headerCell stays null.
        transaction?.also { transaction ->
            val transactionTitle = this.transaction?.transactionLabel
            val header = ExpandableTransactionView(
                R.layout.re_organism_security_transactions_info_header,
                transactionTitle,
                true
            ) {
                // The header callback shows the keyboard on the PIN input, then clears focus from
                // the PIN item view.
                pinCodeElement?.inputView?.showKeyboard()
                pinCodeElement?.itemView?.clearFocus()
            }
            // Header cells are built from the transaction's fields.
            val cells = ExpandableTransactionView.buildFilteredCells(R.layout.re_element_security_transaction_header_cell, transaction, true)
            header.addChildren(*cells)
            // Index 0 places the header first in the top holder.
            headerViewGroup?.addInflatedView(header, 0)
            headerCell = header
        }
    }

    /**
     * Called once the form validates: sends a confirmed request with the entered PIN and the
     * PINCODE method.
     */
    override fun onAllFieldsValid() {
        submitRequest(true, pinCodeElement?.value, AuthMethod.PINCODE)
    }

    /**
     * Leaving asks first; the positive answer sends an unconfirmed request, which ends in the
     * callback finishing the activity.
     */
    override fun onDismissAction() {
        showDialogSafely(
            ValidationDialog.create(
                getFragmentString(R.string.exit_top_live_title_postal),
                getFragmentString(R.string.exit_top_live_text_postal),
                getFragmentString(R.string.generic_yes_message_postal),
                getFragmentString(R.string.merchant_list_back),
                object : ActionListener2 {
                    override fun onPositive(dialog: BaseDialog) {
                        submitRequest(false, null)
                    }

                    override fun onNegative(dialog: BaseDialog) {
                        // The negative answer only closes the dialog and keeps the form as it is.
                        dialog.dismiss()
                    }

                    override fun handleEvent(dialog: BaseDialog) {}
                }
            )
        )
    }

    /**
     * The header lives in headerViewGroup, outside the element list, so it has to be cleared
     * separately.
     */
    override fun removeAllElements() {
        super.removeAllElements()
        headerViewGroup?.removeAllViews()
    }

    private fun submitRequest(isConfirmed: Boolean, pin: String?, validationType: AuthMethod? = null) {
        // The keyboard is hidden before each request, whether confirmed or not.
        pinCodeElement?.inputView?.hideKeyboard()
        val request = PushEnrolmentFlow().buildRequest(
            transactionProcess,
            securingRequestResult,
            channel,
            isConfirmed,
            pin,
            uniqueId,
            transaction,
            validationType,
            ThemeAttributeReader(requireContext())
        )
        // The callback's isConfirmed must match the request's, because it decides whether a
        // success opens the confirmation screen.
        StreamCache.requestStream(
            request,
            createRequestCallback(isConfirmed)
        )
    }

    private fun createRequestCallback(isConfirmed: Boolean): BaseRouter {
        return TransactionRequestCallback(
            this,
            isConfirmed,
            createErrorHandler(),
            LoadingFragmentSpec(this)
        )
    }

    private fun createErrorHandler(): ItemHandler {
        // Clears the entered code on 1040 and closes the screen on 1041
        return CallbackDialogSpec(this) { error: ErrorResult ->
            when (error.returnCode) {
                // Only the typed code is cleared; the form stays on screen for a new entry.
                1040 -> pinCodeElement?.setValue(null)
                1041 -> {
                    // Home opens only for an authenticated session; in both cases the activity
                    // finishes.
                    if (SessionManager.isAuthenticated()) {
                        activity?.startActivity(HomeActivity.createIntent(context))
                    }
                    activity?.finish()
                }
            }
        }
    }

    class TransactionRequestCallback constructor(
        private val fragment: TransactionSecurityFragment,
        private val isConfirmed: Boolean,
        errorHandler: ItemHandler,
        loader: LoadingFragmentSpec
    ) : BaseRouter(errorHandler, loader) {
        override fun route(key: StreamKey, response: ApiResult) {
            // Error results go to IdentificationErrorHandler first; only when it returns false, or
            // for non-error results, does the base router handle the response.
            if (response !is ErrorResult || !IdentificationErrorHandler.handleError(
                    response,
                    fragment.getHostActivity(),
                    CredentialRepository().getCredentials()
                )
            ) {
                super.route(key, response)
            }
        }

        override fun handleCommand(key: StreamKey, result: SuccessResult) {
            // Elements are removed on every success before the response type is checked.
            fragment.removeAllElements()
            (result.response as? PaymentAccountHolder)?.objects?.let { account ->
                if (isConfirmed) {
                    fragment.startActivity(
                        SingleFragmentActivity5.createIntent(
                            context = fragment.requireContext(),
                            activityTitle = "",
                            title = fragment.getStatusText(account, true),
                            subtitle = fragment.getStatusDescription(account, true),
                            validateText = if (!account.isIsBlocked) fragment.getString(R.string.apply_security_activated_continue) else fragment.getString(
                                R.string.apply_security_operations_disabled_continue
                            ),
                            extras = SecurityDetailConfirmationFragment.createArguments(
                                fragment.transaction,
                                true,
                                fragment.uniqueId,
                                account.isIsBlocked,
                                account.appRedirectUrl
                            ),
                            success = !account.isIsBlocked,
                            fragmentClass = SecurityDetailConfirmationFragment::class.java
                        )
                    )
                }
            }

            // Finishes in every success case, including unconfirmed requests and responses that
            // are not account holders.
            fragment.activity?.finish()
        }
    }
}
