/*
 * Abstract base for transaction-securing form screens. It resolves the transaction, unique id,
 * in-app flag, securing result and channel from its arguments. After super.createView it keeps two
 * view containers for subclasses. It logs a function event once the view exists. A valid form
 * opens the transfer screen, dismissing opens the confirmation, and a successful login result
 * closes the activity.
 */
package app.ui

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cm_prod.bad.R

abstract class SecurityFormFragment2 : FormFragment3() {

    /**
     * With the in-app flag set, the transaction comes from the securing result instead of
     * EXTRA_TRANSACTION.
     */
    val transaction : Transaction2? by lazy {
        if (showInAppTransaction == true) {
            securingRequestResult?.transaction
        } else {
            arguments?.getSerializable("EXTRA_TRANSACTION") as? Transaction2
        }
    }
    val uniqueId : String? by lazy { arguments?.getString("EXTRA_UNIQUE_ID") }
    val showInAppTransaction : Boolean? by lazy { arguments?.getBoolean("EXTRA_SHOW_IN_APP_TRANSACTION") }
    val securingRequestResult : SecuringRequestResult? by lazy { arguments?.getSerializable("EXTRA_SECURING_REQUEST_RESULT") as? SecuringRequestResult }
    val channel : TransactionValidationRequest.ValidationChannel? by lazy { arguments?.getSerializable("EXTRA_CHANNEL") as? TransactionValidationRequest.ValidationChannel }

    /**
     * Null until createView has run; the private setter leaves subclasses read-only access.
     */
    var parentContentHolder : ViewGroup? = null
        private set
    var bottomHolder : ViewGroup? = null
        private set

    override val layoutId: Int
        get() = R.layout.re_fragment_security_form_layout

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val result = super.createView(inflater, container, savedInstanceState)
        parentContentHolder = result.findViewById(R.id.parent_content_holder)
        bottomHolder = result.findViewById(R.id.bottom_holder)
        return result
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Uses the full transactionLabel, not the non-detailed one that BaseSecurityFragment logs.
        val label = getString(R.string.label_security_transaction_process) + " - " + transaction?.transactionLabel
        AnalyticsTracker.trackFunction(label, getString(R.string.label_send), getString(R.string.label_anysec))
    }

    override fun onInvalidFields(fields: List<Validator>) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a RESULT_OK from a login request closes the activity; every other result goes to
        // the default handling.
        if (resultCode == RESULT_OK && LoginActivity2.Launcher.isLoginRequest(requestCode)) {
            activity?.finish()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onAllFieldsValid() {
        // The three trailing flags are passed as true, false, false.
        PaymentFlowHelper.openTransferScreen(this, uniqueId, transaction, securingRequestResult, showInAppTransaction, channel, true, false, false)
    }

    override fun onDismissAction() {
        // Both trailing flags are false, where OnboardingTransactionFragment passes true and its
        // transfer flag.
        PaymentFlowHelper.openConfirmation(this, uniqueId, transaction, securingRequestResult, showInAppTransaction, channel, false, false)
    }


}
