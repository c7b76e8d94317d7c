package app.ui

import android.os.Build

/**
 * Reads the push preferences of the device's token, for one category (null: every category),
 * marking whether the request comes from the onboarding.
 */
class EnrollmentSettingsRequest(
    token: String,
    category: String?,
    onBoarding: Boolean?
) : CacheableRequest(StringResources.getDecodedString(R.string.url_push_preferences)) {

    init {
        addParameter("worldId", StringResources.getDecodedString(R.string.worldId))
        addParameter("token", token)
        if (category != null) addParameter("category", category)
        addParameter("onBoarding", if (onBoarding == true) "1" else "0")
        addParameter("deviceModel", Build.MODEL)
        addParameter("applicationCode", SecurityFlowHelper.getApplicationCode())
        addParameter("_wsversion", "1")
    }

    override fun getResponseType(): Parser<*> = TypedResponseParser(PushPreferencesResponse::class.java)

    /**
     * Never cached: preferences change with every update.
     */
    override fun isCacheable() = false
}
