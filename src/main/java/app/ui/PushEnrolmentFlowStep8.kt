/*
 * Records the transaction on success and also on an ErrorResult with code 1041; any other error is
 * not recorded.
 */
package app.ui

internal class PushEnrolmentFlowStep8(
    private val transaction: Transaction2
) : Function1<ApiResult, Unit> {

    override fun invoke(result: ApiResult) {
        if (result is SuccessResult || result is ErrorResult && result.returnCode == 1041) {
            SpidRouteHelper.recordOperation(transaction)
        }
    }
}
