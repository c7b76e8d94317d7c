/*
 * On success, a String payload is stored as the transaction's safetynet value, and then the
 * confirmation is routed. An IN_APP login source goes to confirmInApp with the securing request
 * result and channel. Any other login source, including null, goes to confirmOther with the
 * authentication mode.
 */
package app.ui

import io.reactivex.Observable
import io.reactivex.ObservableSource

internal class PushEnrolmentFlowStep4(
    private val transaction: Transaction2?,
    private val transactionProcess: LoginSource?,
    private val flow: PushEnrolmentFlow,
    private val isTransactionConfirmed: Boolean,
    private val pinCode: String?,
    private val securingRequestResult: SecuringRequestResult,
    private val uniqueId: String,
    private val channel: TransactionValidationRequest.ValidationChannel,
    private val authenticationMode: AuthMethod
) : Function1<ApiResult, ObservableSource<out ApiResult>> {

    override fun invoke(result: ApiResult): ObservableSource<out ApiResult> {
        if (result is SuccessResult) {
            // A null transaction skips the assignment but is still passed on to both confirm
            // calls.
            if (transaction != null)
                // A non-String payload sets safetynet to null rather than keeping an older value.
                transaction.safetynet = result.response as? String

            if (transactionProcess == LoginSource.IN_APP) {
                return PushEnrolmentFlow.confirmInApp(
                    flow,
                    isTransactionConfirmed,
                    transaction,
                    pinCode,
                    securingRequestResult,
                    uniqueId,
                    channel
                )
            } else {
                return PushEnrolmentFlow.confirmOther(
                    flow,
                    isTransactionConfirmed,
                    pinCode,
                    uniqueId,
                    transaction,
                    authenticationMode
                )
            }
        } else {
            // A failure skips confirmation and is re-emitted unchanged.
            return Observable.just<ApiResult>(result)
        }
    }
}
