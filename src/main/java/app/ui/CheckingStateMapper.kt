/*
 * Reduces a successful PfmSource response to its isCheckingEnabled Boolean, defaulting to true
 * when the response or flag is missing; other results pass through unchanged.
 */
package app.ui

object CheckingStateMapper : (ApiResult) -> ApiResult {

    override fun invoke(it: ApiResult) = if (it is SuccessResult) {
        val pfmMovements = it.response as? PfmSource
        SuccessResult(pfmMovements?.isCheckingEnabled ?: true)
    } else it
}
