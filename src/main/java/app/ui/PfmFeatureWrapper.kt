/*
 * Wraps a successful PfmSource response in a new PfmState; other responses and results pass
 * through unchanged.
 */
package app.ui

object PfmFeatureWrapper : (ApiResult) -> ApiResult {

    override fun invoke(it: ApiResult) = if (it is SuccessResult) {
        (it.response as? PfmSource)?.let {
            SuccessResult(PfmState(it))
        } ?: it
    } else it
}
