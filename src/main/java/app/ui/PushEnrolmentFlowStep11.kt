/*
 * On success, the PIN update init result, the request's unique id and its new PIN go to
 * PushEnrolmentFlow.updatePin. Any other result is re-emitted on its own.
 */
package app.ui

import io.reactivex.Observable
import io.reactivex.ObservableSource

internal class PushEnrolmentFlowStep11(
    private val flow: PushEnrolmentFlow,
    private val parameters: PinChangeRequest3
) : Function1<ApiResult, ObservableSource<out ApiResult>> {

    override fun invoke(result: ApiResult): ObservableSource<out ApiResult> {
        if (result is SuccessResult) {
            // The success payload must be a PinUpdateInitResultHolder. Its result drives the PIN update.
            with((result.response as PinUpdateInitResultHolder).objects) {
                return PushEnrolmentFlow.updatePin(
                    flow,
                    parameters.uniqueId,
                    parameters.newPinCode,
                    this
                )
            }
        } else {
            // A failure reaches the subscriber as the same result object, and no update is
            // attempted.
            return Observable.just<ApiResult>(result)
        }
    }
}
