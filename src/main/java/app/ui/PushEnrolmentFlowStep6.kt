/*
 * Records the transaction through SpidRouteHelper only for a SuccessResult; any other result does
 * nothing.
 */
package app.ui

internal class PushEnrolmentFlowStep6(
    private val transaction: Transaction2
) : Function1<ApiResult, Unit> {

    override fun invoke(result: ApiResult) {
        if (result is SuccessResult)
            SpidRouteHelper.recordOperation(transaction)
    }
}
