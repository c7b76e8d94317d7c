package app.ui

internal class PushEnrolmentFlowStep8(
    private val transaction: Transaction2
) : Function1<ApiResult, Unit> {

    override fun invoke(d: ApiResult) {
        // Also records on error 1041. Here && binds tighter than ||.
        if (d is SuccessResult || d is ErrorResult && d.returnCode == 1041) {
            SpidRouteHelper.recordOperation(transaction)
        }
    }
}
