/*
 * Turns any throwable into a new SuccessResult, so the error itself is discarded.
 */
package app.ui

object PushEnrolmentFlowEmptyError : Function1<Throwable, ApiResult> {

    override fun invoke(e: Throwable): ApiResult {
        return SuccessResult()
    }
}
