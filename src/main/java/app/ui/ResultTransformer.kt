package app.ui

/**
 * Logs each result of a chain (ChainSource.processChain), as ErrorLogger logs its errors; the
 * result goes on unchanged.
 */
class ResultTransformer : Function1<ApiResult, Unit> {
    override fun invoke(result: ApiResult) {
        ViewUtils.ImageAsset.debug(result.toString())
    }
}
