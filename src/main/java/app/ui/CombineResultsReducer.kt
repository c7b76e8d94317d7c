/*
 * Combines two results into one SuccessResult holding a Pair, or into an EmptyResult if either
 * input is empty.
 */
package app.ui

internal object CombineResultsReducer : Function2<ApiResult, ApiResult, ApiResult> {
    override fun invoke(firstResult: ApiResult, secondResult: ApiResult): ApiResult {

        if ((firstResult !is EmptyResult) && (secondResult !is EmptyResult)) {

            val first = if (firstResult is SuccessResult)
                // A success whose response is not a Boolean gives null, and any non-success gives
                // false. For example, ErrorResult plus SuccessResult(true) yields Pair(false,
                // true).
                firstResult.response as? Boolean
            else false

            val second = if (secondResult is SuccessResult)
                secondResult.response as? Boolean
            else false

            return SuccessResult(Pair(first, second))
        } else {

            return EmptyResult()
        }
    }
}
