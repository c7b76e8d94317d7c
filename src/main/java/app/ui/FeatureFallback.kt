package app.ui

object FeatureFallback : (ApiResult) -> ApiResult {

    /**
     * Any error becomes success with a default PfmFeatures (the init's own type, PFM hidden); others pass through.
     */
    override fun invoke(it: ApiResult) = if (it is ErrorResult) SuccessResult(PfmFeatures()) else it
}
