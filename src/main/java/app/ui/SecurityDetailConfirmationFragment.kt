/*
 * Shows the result screen of a transaction security check, driven entirely by the arguments Bundle
 * that createArguments builds. When the view is created it either shows the transaction details,
 * embeds a confirmation step or hands off to an external redirect URL, and then always raises the
 * state dialog. Back navigation uses the same openRedirectUrl helper, and each caller supplies its
 * own fallback through the error callback.
 */
package app.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.cm_prod.bad.R

class SecurityDetailConfirmationFragment : BaseFragment2() {

    /**
     * Each argument is read lazily under the same key that createArguments writes. If arguments is
     * null, these Booleans are null rather than false, so neither branch in onViewCreated runs.
     */
    private val transaction by lazy { arguments?.getSerializable("EXTRA_TRANSACTION") as? Transaction2 }
    private val isTransactionConfirmed by lazy { arguments?.getBoolean("EXTRA_IS_TRANSACTION_CONFIRMED") }
    private val isUserBlocked by lazy { arguments?.getBoolean("EXTRA_IS_USER_BLOCKED") }
    private val uniqueId by lazy { arguments?.getString("EXTRA_UNIQUE_ID") }
    private val redirectUrl by lazy { arguments?.getString("EXTRA_REDIRECT_URL") }
    private val isFraudReport by lazy { arguments?.getBoolean("EXTRA_IS_FRAUD_REPORT") }

    override val layoutId = R.layout.re_security_detail_confirmation

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isTransactionConfirmed == true) {
            // After a successful redirect the screen is left without showing the details. An empty
            // or null URL, a blocked user or a disabled flag shows the details in place instead.
            if (isUserBlocked == false && FeatureFlags.isRedirectionEnabled()) {
                redirectUrl?.takeIf { it.isNotEmpty() }?.let {
                    openRedirectUrl(it) {
                        showTransactionInfo()
                    }
                } ?: showTransactionInfo()
            } else {
                showTransactionInfo()
            }
        }
        // An unconfirmed transaction for a user who is not blocked embeds the confirmation step
        // instead of the details. An unconfirmed blocked user gets only the dialog below.
        if (isTransactionConfirmed == false && isUserBlocked == false) {
            activity?.let { activity ->
                addElement(
                    ConfirmationFragment2.create(
                        activity,
                        uniqueId,
                        transaction,
                        null
                    )
                )
            }
        }
        // This runs in every case, including when both flags are null.
        SecurityFlowHelper.showStateDialog(
            isTransactionConfirmed,
            isUserBlocked,
            transaction?.transactionLabel
        )
    }

    override fun goBack() {
        // A blocked user is logged out rather than sent back, with both the timeout flag and the
        // user flag set.
        if (isUserBlocked == true) {
            SessionManager.disconnect(fromSessionTimeout = true, fromUser = true)
        } else {
            redirectUrl?.takeIf { it.isNotEmpty() }?.let {
                openRedirectUrl(it) {
                    super.goBack()
                }
            } ?: super.goBack()
        }
    }

    // Fraud reports use a different result animation than regular confirmations
    override fun getResultIcon(): Int {
        return if (isFraudReport == true)
            ThemeAttributeReader(requireContext()).getResourceIdAttr(8, R.raw.security_detail_confirmation_fragment_theme_resolver)
        else
            ThemeAttributeReader(requireContext()).getResourceIdAttr(9, R.raw.security_detail_confirmation_fragment_theme_resolver_2)
    }

    private fun showTransactionInfo() {
        transaction?.let {
            // Index 0 places the details ahead of any element already added. Nothing is added when
            // no transaction was passed.
            addElement(
                ExpandableTransactionView(
                    R.layout.re_organism_security_transactions_info_content_colored
                ).apply {
                    addChildren(
                        *ExpandableTransactionView.buildCells(
                            R.layout.element_security_transaction_content_cell_colored,
                            it
                        )
                    )
                },
                0
            )
        }
    }

    private fun openRedirectUrl(redirectUrl: String, onError: () -> Unit) {
        try {
            // If no activity can handle the parsed URI, startActivity throws, and the catch block
            // runs the caller's fallback.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl)))
            // Back handling is triggered only after the viewer started, and onError runs only on
            // failure, so the two outcomes never both happen.
            activity?.onBackPressed()
        } catch (e: Exception) {
            ErrorLogs.logWithCode(
                errMessage = Localizer.of(R.string.security_detail_confirmation_fragment_msg).withArg("redirectUrl", redirectUrl).build().toString(),
                ex = e,
                errCode = RedirectType.TRANSACTION_REDIRECTION
            )
            onError.invoke()
        }
    }

    companion object {
        /**
         * Builds the Bundle read by the lazy properties. redirectUrl and isFraudReport default to
         * null and false, so when no URL is given the code goes straight to showTransactionInfo or
         * super.goBack.
         */
        fun createArguments(
            transaction: Transaction2?,
            isTransactionConfirmed: Boolean,
            uniqueId: String?,
            isUserBlocked: Boolean,
            redirectUrl: String? = null,
            isFraudReport: Boolean = false
        ) =
            Bundle()
                .putExtra("EXTRA_TRANSACTION", transaction)
                .putFlag("EXTRA_IS_TRANSACTION_CONFIRMED", isTransactionConfirmed)
                .putFlag("EXTRA_IS_USER_BLOCKED", isUserBlocked)
                .putExtra("EXTRA_UNIQUE_ID", uniqueId)
                .putExtra("EXTRA_REDIRECT_URL", redirectUrl)
                .putFlag("EXTRA_IS_FRAUD_REPORT", isFraudReport)
    }
}
