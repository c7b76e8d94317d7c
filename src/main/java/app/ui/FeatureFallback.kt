package app.ui

object FeatureFallback : (ApiResult) -> ApiResult {

    /**
     * Any error becomes success with a default PfmResponse; others pass through.
     */
    override fun invoke(it: ApiResult) = if (it is ErrorResult) SuccessResult(PfmResponse()) else it
}
