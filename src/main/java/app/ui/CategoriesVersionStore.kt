package app.ui

/** Stores the PFM categories version carried by a PfmSource response. */
object CategoriesVersionStore : (ApiResult) -> Unit {
    /**
     * Failures and non-PfmSource responses are ignored, so the stored version is kept.
     */
    override fun invoke(result: ApiResult) {
        (result as? SuccessResult)?.response
            ?.let { response -> response as? PfmSource }
            ?.let { pfmSource -> SecurePreferences.put("PFM_INIT_CATEGORIES_VERSION", pfmSource.categoriesVersionText) }
    }
}
