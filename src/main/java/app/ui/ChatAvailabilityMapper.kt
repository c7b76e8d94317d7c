/*
 * Converts an availability result to a SuccessResult holding a Boolean. An ErrorResult, or a
 * response that is not AvailabilityInfo, yields false.
 */
package app.ui

internal object ChatAvailabilityMapper : Function1<ApiResult, ApiResult> {
    override fun invoke(result: ApiResult): ApiResult {

        return when (result) {
            is ErrorResult -> SuccessResult(false)
            is SuccessResult -> SuccessResult((result.response as? AvailabilityInfo)?.available ?: false)
            else -> result
        }
    }
}
