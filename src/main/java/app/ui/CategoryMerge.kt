package app.ui

class CategoryMerge(private val cachedPfmOperations: List<CarbonTransaction>) : (ApiResult, ApiResult) -> ApiResult {

    override fun invoke(apiResult1: ApiResult, apiResult2: ApiResult): ApiResult {
        // Errors are checked first, apiResult1 before apiResult2. Any other non-success pair
        // yields EmptyResult.
        if (apiResult1 is ErrorResult) return apiResult1
        if (apiResult2 is ErrorResult) return apiResult2
        if (apiResult1 !is SuccessResult || apiResult2 !is SuccessResult) return EmptyResult()
        val ope = apiResult2.response as? CarbonTransaction
        (apiResult1.response as? ArrayListHolder)?.objects?.find {
            it.id == ope?.categoryId
        }?.let {
            ope?.category = it
        }
        // Every cached operation gets this footprint, and a missing footprint is stored as -1.0.
        for (hoperationSimple in cachedPfmOperations) {
            hoperationSimple.carbonFootprint = ope?.carbonFootprint ?: -1.0
        }
        return apiResult2
    }
}
