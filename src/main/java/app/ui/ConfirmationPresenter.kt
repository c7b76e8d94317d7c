/*
 * Receives the stream result that ConfirmationFragment2 requested and opens the detail
 * confirmation screen. handleCommand ignores the key and the result. It passes the fragment's
 * transaction and id, with the transaction not confirmed, the user marked blocked and a fraud
 * report flagged.
 */
package app.ui

import com.cm_prod.bad.R

class ConfirmationPresenter constructor(
  private val fragment: ConfirmationFragment2,
  errorHandler: ErrorItem,
  subscriptionHolder: LoadingFragmentSpec
) : BaseRouter(errorHandler, subscriptionHolder) {

  override fun handleCommand(streamKey: StreamKey, result: SuccessResult) {
    fragment.startActivity(
      SingleFragmentActivity5.IntentFactory.createIntent(
        fragment.requireContext(),
        "",
        fragment.getString(R.string.customer_online_creditFile_details),
        fragment.getString(R.string.confirmation_presenter_create_intent),
        extras = SecurityDetailConfirmationFragment.createArguments(
          transaction = fragment.transaction,
          isTransactionConfirmed = false,
          uniqueId = fragment.uniqueId,
          isUserBlocked = true,
          isFraudReport = true
        ),
        fragmentClass = SecurityDetailConfirmationFragment::class.java
      )
    )

    // Finishing the host after starting the next screen keeps Back from returning to the loading
    // screen.
    fragment.activity?.finish()
  }

}
