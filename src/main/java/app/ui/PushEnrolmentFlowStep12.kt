/*
 * Only a SuccessResult carrying an EnrolmentStateResponse is examined. Any other result passes
 * through untouched.
 */
package app.ui

import io.reactivex.Observable
import io.reactivex.ObservableSource

// Re-enrols with the new push token when it differs from the enrolled one
internal class PushEnrolmentFlowStep12(
    private val pushTokenFromGoogle: String,
    private val flow: PushEnrolmentFlow,
    private val uniqueId: String
) : Function1<ApiResult, ObservableSource<out ApiResult>> {

    override fun invoke(result: ApiResult): ObservableSource<out ApiResult> {
        if (result is SuccessResult) {
            with((result.response as EnrolmentStateResponse).objects) {
                // The local copy lets the null check below also cover the token comparison.
                val pushToken = pushToken
                // Re-enrolment needs an enrolled, complete state with a stored token. For example,
                // stored token A and new token B calls enrolWithToken, while a null stored token
                // or two equal tokens yield a plain SuccessResult.
                return if (isEnrolled && !isIncompleteEnrolment &&
                    pushToken != null && pushTokenFromGoogle != pushToken
                ) {
                    PushEnrolmentFlow.enrolWithToken(
                        flow,
                        uniqueId,
                        this,
                        pushTokenFromGoogle
                    )
                } else {
                    Observable.just<ApiResult>(SuccessResult())
                }
            }
        } else {
            return Observable.just<ApiResult>(result)
        }
    }
}
