/*
 * SubscriptionTracker passes this to doOnNext: a SuccessResult disposes the tracked subscription
 * but leaves the stored reference in place, and any other result is ignored.
 */
package app.ui

internal object DisposeOnResponse : Function1<ApiResult, Unit> {
    override fun invoke(result: ApiResult) {
        when (result) {
            is SuccessResult -> {
                SubscriptionTracker.subscription?.dispose()
            }
            else -> {}
        }
    }
}
