/*
 * Starts the transaction-processing login screen for a result and reads its response. startLogin
 * and startInApp fix the mode and delegate to startForResult, which builds the intent and launches
 * it from a fragment with request code 101. Callers match that code with isLoginRequest and then
 * read the LoginWorkflowState with getLoginResponse. The mode sets the security process extra and
 * decides whether leaving shows a dialog.
 */
package app.ui

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.ui.TransactionValidationRequest.ValidationChannel

class LoginActivity2 : TransactionProcessingActivity(TransactionFragment::class.java) {
  companion object Launcher {

    fun startLogin(fragment: Fragment?, uniqueId: String, transaction: Transaction2) {
      startForResult(
        fragment = fragment,
        isTransactionConfirmed = true,
        uniqueId = uniqueId,
        transaction = transaction,
        mode = LoginSource.LOGIN
      )
    }

    fun startInApp(
      fragment: Fragment?,
      isTransactionConfirmed: Boolean,
      securingRequestResult: SecuringRequestResult?,
      channel: ValidationChannel?
    ) {
      // The id comes from AuthToken rather than from the caller, and the transaction is null
      // whenever securingRequestResult is null.
      startForResult(
        fragment = fragment,
        isTransactionConfirmed = isTransactionConfirmed,
        uniqueId = AuthToken.getUniqueId(),
        transaction = securingRequestResult?.transaction,
        securingRequestResult = securingRequestResult,
        channel = channel,
        mode = LoginSource.IN_APP
      )
    }

    fun startForResult(
      fragment: Fragment?,
      isTransactionConfirmed: Boolean,
      uniqueId: String? = null,
      transaction: Transaction2?,
      securingRequestResult: SecuringRequestResult? = null,
      channel: ValidationChannel? = null,
      mode: LoginSource = LoginSource.WEB
    ) {
      // With no fragment, or one not attached to an activity, nothing is launched and no result
      // will arrive, and callers get no error.
      if (fragment == null || fragment.activity == null) return
      fragment.startActivityForResult(
        buildIntent(uniqueId, isTransactionConfirmed, securingRequestResult, channel, transaction, mode),
        101
      )
    }

    fun isLoginRequest(requestCode: Int) =
      requestCode == 101

    private fun buildIntent(
      uniqueId: String?,
      isTransactionConfirmed: Boolean,
      securingRequestResult: SecuringRequestResult?,
      channel: ValidationChannel?,
      transaction: Transaction2?,
      mode: LoginSource
    ): Intent {
      // The mode is written to both the activity and fragment extras; LOGIN maps to
      // LOGIN_TRANSACTION_PROCESSING, while IN_APP and WEB map to SECURITY_TRANSACTION_PROCESSING.
      return SingleFragmentActivity.createIntent(
        EncodedStringLoader.getInstance(),
        LoginActivity2::class.java,
        extras = Bundle()
          .withSerializable("EXTRA_TRANSACTION_PROCESS", mode)
          .withSerializable(
            "EXTRA_SECURITY_PROCESS",
            when (mode) {
              LoginSource.LOGIN -> SecurityProcess.LOGIN_TRANSACTION_PROCESSING
              else -> SecurityProcess.SECURITY_TRANSACTION_PROCESSING
            }
          ),
        fragmentExtras = Bundle()
          .withSerializable("EXTRA_TRANSACTION", transaction)
          .withBoolean("EXTRA_IS_TRANSACTION_CONFIRMED", isTransactionConfirmed)
          .withSerializable("EXTRA_UNIQUE_ID", uniqueId)
          .withSerializable("EXTRA_SECURING_REQUEST_RESULT", securingRequestResult)
          .withSerializable("EXTRA_TRANSACTION_PROCESS", mode)
          .withSerializable("EXTRA_CHANNEL", channel)
      )
    }

    fun getLoginResponse(intent: Intent?): LoginWorkflowState? {
      // Returns null when the intent is null or the extra is missing or of another type.
      return intent?.getSerializableExtra("EXTRA_LOGIN_RESPONSE") as? LoginWorkflowState
    }
  }

  override fun showExitDialog() {
    // Only LOGIN shows the parent's exit dialog; IN_APP and WEB close the screen at once.
    if (transactionProcess == LoginSource.LOGIN) super.showExitDialog() else finish()
  }
}
