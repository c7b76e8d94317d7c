/*
 * On success, the PIN change init result, unique id, old PIN and new PIN go to
 * PushEnrolmentFlow.changePin. Any other result is re-emitted on its own.
 */
package app.ui

import io.reactivex.Observable
import io.reactivex.ObservableSource

internal class PushEnrolmentFlowStep14(
    private val flow: PushEnrolmentFlow,
    private val parameters: PinChangeRequest2
) : Function1<ApiResult, ObservableSource<out ApiResult>> {

    override fun invoke(d: ApiResult): ObservableSource<out ApiResult> {
        if (d is SuccessResult) {
            // The success payload must be a PinUpdateInitResultHolder. Its result drives the PIN change.
            with((d.response as PinUpdateInitResultHolder).objects) {
                return PushEnrolmentFlow.changePin(
                    flow,
                    parameters.uniqueId,
                    parameters.oldPinCode,
                    parameters.newPinCode,
                    this
                )
            }
        } else {
            // A failure reaches the subscriber as the same result object, and no change is
            // attempted.
            return Observable.just<ApiResult>(d)
        }
    }
}
