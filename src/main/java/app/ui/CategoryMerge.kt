/*
 * Attaches the matching category to a fetched CarbonTransaction and copies that transaction's
 * carbon footprint onto every cached operation, then returns the operation result itself.
 */
package app.ui

class CategoryMerge(private val cachedPfmOperations: List<CarbonTransaction>) : (ApiResult, ApiResult) -> ApiResult {

    override fun invoke(categoriesResult: ApiResult, operationResult: ApiResult): ApiResult {
        // Errors are checked first, categoriesResult before operationResult. Any other non-success pair
        // yields EmptyResult.
        if (categoriesResult is ErrorResult) return categoriesResult
        if (operationResult is ErrorResult) return operationResult
        if (categoriesResult !is SuccessResult || operationResult !is SuccessResult) return EmptyResult()
        // A response that is not a CarbonTransaction leaves operation null, so no category is set.
        val operation = operationResult.response as? CarbonTransaction
        (categoriesResult.response as? ArrayListHolder)?.objects?.find {
            it.id == operation?.categoryId
        }?.let {
            operation?.category = it
        }
        for (cachedOperation in cachedPfmOperations) {
            // Each cached operation gets -1.0 when there is no CarbonTransaction or its footprint
            // is null.
            cachedOperation.carbonFootprint = operation?.carbonFootprint ?: -1.0
        }
        return operationResult
    }
}
