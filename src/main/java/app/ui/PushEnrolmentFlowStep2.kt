/*
 * A side-effect callback that shows the incomplete-PIN enrolment error on a SuccessResult and
 * ignores any other result.
 */
package app.ui

internal class PushEnrolmentFlowStep2(
    private val flow: PushEnrolmentFlow
) : Function1<ApiResult, Unit> {

    override fun invoke(d: ApiResult) {
        if (d is SuccessResult) {
            flow.showError(R.string.spid_push_enrolment_pin_error_incomplete)
        }
    }
}
