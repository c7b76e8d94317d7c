/*
 * Builds a non-cacheable category request from a token, an optional category and an onboarding
 * flag, parsing the reply into EnrollmentStatus.
 */
package app.ui


class CategoryRequest(
    token: String,
    category: String?,
    onboarding: Boolean?
) : CacheableRequest(StringResources.getDecodedString(R.string.url_category), null) {

	init {
		addParameter("worldId", StringResources.getDecodedString(R.string.worldId))
		addParameter("token", token)
		category?.let { addParameter("category", it) }
		addParameter("applicationCode", SecurityFlowHelper.getApplicationCode())
		addParameter("_wsversion", "1")
		// Only true adds the parameter; null and false both leave it out.
		if (onboarding == true) addParameter("onboarding", onboarding)
	}

    override fun getResponseType(): Parser<*> = responseType()

    override fun isCacheable() = false

    fun responseType() = TypedResponseParser(EnrollmentStatus::class.java)
}
