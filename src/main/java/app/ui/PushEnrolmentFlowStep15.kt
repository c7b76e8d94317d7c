/*
 * On success the payload is read as the installation random and sent with the device id in a
 * ValidationRequest, whose events are returned. A failure is re-emitted unchanged.
 */
package app.ui

import io.reactivex.Observable
import io.reactivex.ObservableSource

// Checks the enrolment of the device and reports a kept alea without an enrolment
object PushEnrolmentFlowStep15 : Function1<ApiResult, ObservableSource<out ApiResult>> {

    override fun invoke(d: ApiResult): ObservableSource<out ApiResult> {
        if (d !is SuccessResult) {
            return Observable.just<ApiResult>(d)
        } else {
            // The cast throws if a SuccessResult carries a non-String payload.
            val installationRandom = d.response as String
            val deviceId = AuthToken.getDeviceId()
            return ValidationRequest(
                deviceId,
                installationRandom
            )
                .events
                .doOnNext { d: ApiResult ->
                    if (d is SuccessResult) {
                        with(d.response as EnrolmentStateResponse) {
                            // This is a side effect only, and every event still flows on. The alea
                            // is cleared when the state says not enrolled and the random is
                            // anything other than -1. For example, -1 with no enrolment leaves the
                            // alea alone.
                            if (!objects.isEnrolled && "-1" != installationRandom) {
                                AleaResetHandler.clearAlea("User has an alea but existsEnrolment returned user is not enrolled")
                            }
                        }
                    }
                }
        }
    }
}
