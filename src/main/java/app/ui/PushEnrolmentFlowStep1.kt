/*
 * Only a SuccessResult moves the enrolment forward. Its EnrolmentInfo payload, together with the
 * stored unique id, PIN and push token, goes to PushEnrolmentFlow.enrolPush, and the observable
 * that call returns replaces the result.
 */
package app.ui

import io.reactivex.Observable
import io.reactivex.ObservableSource

// Continues the push enrolment once the enrolment info has been loaded
internal class PushEnrolmentFlowStep1(
    private val flow: PushEnrolmentFlow,
    private val parameters: DeviceEnrolment,
    private val pushToken: String?
) : Function1<ApiResult, ObservableSource<out ApiResult>> {

    override fun invoke(result: ApiResult): ObservableSource<out ApiResult> {
        if (result !is SuccessResult) {
            // A non-error failure, or an error with code 20003, is re-emitted without calling
            // handleFailure. Any other ErrorResult first calls flow.handleFailure and is then
            // emitted as it is.
            if (result !is ErrorResult || result.returnCode == 20003) {
                return Observable.just(result)
            } else {
                flow.handleFailure()
                return Observable.just(result)
            }
        } else {
            // The cast throws if a SuccessResult carries any other payload type. existsEnrolment
            // and push are read from that EnrolmentInfo.
            with(result.response as EnrolmentInfo) {
                return PushEnrolmentFlow.enrolPush(
                    flow,
                    parameters.uniqueId,
                    existsEnrolment,
                    push,
                    parameters.pinCode,
                    pushToken
                )
            }
        }
    }
}
