/*
 * Replaces any non-empty result, including an error, with a SuccessResult of the stored number
 * string. EmptyResult passes through.
 */
package app.ui

internal class NumberResultMapper(
    private val number: String
) : Function1<ApiResult, ApiResult> {
    override fun invoke(result: ApiResult): ApiResult {
        return if (result is EmptyResult) {
            result
        } else {
            SuccessResult(number)
        }
    }
}
