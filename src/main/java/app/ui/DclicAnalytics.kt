package app.ui

import com.google.gson.reflect.TypeToken
import okhttp3.Headers

class DclicAnalytics : CacheManager() {

    /**
     * Send analytics through Dclic api
     */
    fun sendAnalytics(parameters: Map<String, String>): CachedRequest {

        val analyticsUrl = R.string.dclic_analytics_base_url.getDecodedString()
        // A cookie kept in preferences is copied into the cookie store before the request, so that
        // it is sent.
        ConsentManager.ensureCookie(analyticsUrl)

        // add query parameters and send tracking
        val queryStream = OriginHeadersRequest(analyticsUrl, parameters).events
            .doOnNext {
                if (it is ErrorResult) {
                    log.info("Error sending Dclic analytics : ${it.returnCode} ${it.returnMessage}")
                } else if (it is SuccessResult) {
                    // Only successful responses update the stored cookie; errors are only logged.
                    ConsentManager.storeResponseCookies(it.headers)
                }
            }

        // use to cache the response
        val cachedRequest = CachedRequest(StreamKey("DCLIC_STREAM_ID" + parameters.values), queryStream)
        // The key uses only the parameter values, in map order, not their names. For values home
        // and view, the key is "DCLIC_STREAM_ID[home, view]".
        return cachedRequest

    }

    companion object ConsentManager {

        /** Whether the session's features offer the Dclic click stream (DCLIC_ANALYTICS). */
        var hasClicStream = false

        /** Sends one hit now; its answer only updates the cookie. */
        fun sendAnalytics(data: Map<String, String>) {
            DclicAnalytics().sendAnalytics(data).buildObservable().subscribe({}, { ViewUtils.ImageAsset.info(it) })
        }

        /**
         * Set inhouse consent for cookies
         */
        fun setInhouseConsentCookie() {
            WebCookies.saveCookie(
                R.string.dclic_cookie_domain.getDecodedString(),
                "inhouseAnalyticsConsent=true; Path=/; Secure; HttpOnly; SameSite=Lax=1"
            )
        }

        /**
         * Clear inhouse consent for cookies
         */
        fun clearInhouseConsentCookie() {
            WebCookies.removeCookie(
                R.string.dclic_cookie_domain.getDecodedString(),
                "inhouseAnalyticsConsent"
            )
        }

        /**
         * Ensure dclic cookie has been initialized
         */
        fun ensureCookie(analyticsUrl: String) {

            // make sure we have the cookie
            if (WebCookies.getCookieString(analyticsUrl) == null) {
                // The stored cookie is copied only when none is set for the URL, so an existing
                // cookie is never overwritten.
                val storedCookies = getDclicCookie()
                if (storedCookies != null) {
                    WebCookies.saveCookie(analyticsUrl, storedCookies)
                }
            }
        }

        /**
         * Remove the stored cookie from preferences and pass it to the web cookies
         */
        fun persistCookie() {
            val storedCookies = getDclicCookie()
            if (storedCookies != null) {
                SecurePreferences.removeAll(arrayOf("DCLIC_COOKIE_PREF_KEY"))
                WebCookies.removeCookie(
                    R.string.dclic_analytics_base_url.getDecodedString(),
                    storedCookies
                )
            }
        }

        /**
         * Retrieve the dclic cookie previously stored
         */
        private fun getDclicCookie(): String? =
            SecurePreferences.get(
                "DCLIC_COOKIE_PREF_KEY",
                TypeToken.get(String::class.java),
                null
            )


        /**
         * Store the cookies received from the dclic api
         */
        private fun storeResponseCookies(responseHeaders: Headers?) {
            // When headers are null or there is no Set-Cookie, the previously stored cookie stays
            // as it is.
            if (responseHeaders != null) {
                val setCookieHeader = responseHeaders.extractSetCookie()
                if (setCookieHeader != null) {
                    SecurePreferences.put("DCLIC_COOKIE_PREF_KEY", setCookieHeader)
                    WebCookies.saveCookie(
                        R.string.dclic_analytics_base_url.getDecodedString(),
                        setCookieHeader
                    )
                }
            }
        }

        fun Headers.extractSetCookie() =
            get("Set-Cookie")

        /**
         * Asks for Dclic analytics feature
         */
        fun setAnalyticsFeature(enabled: Boolean) {
            // This local switch is ORed with the remote flag, so turning it off does not stop
            // tracking while the flag is on. A forced opt-out or the legacy cookie still disables
            // both.
            SecurePreferences.put("DCLIC_ANALYTICS_FEATURE", enabled)
        }

        /**
         * Retrieve Dclic analytics feature
         */
        private fun getAnalyticsFeature() = (SecurePreferences.getStorage().readValue(
            "DCLIC_ANALYTICS_FEATURE",
            TypeToken.get(Boolean::class.javaObjectType)
        ) ?: false) == true

        /**
         * Dclic analytics are available, enabled (remote flag or local setting) and not forced off
         */
        private fun isAnalyticsEnabled() =
            FeatureFlags.isPianoAnalyticsAvailable
                    && (BadBottomNavigation.helper.isEnabled("DCLIC_ANALYTICS") || getAnalyticsFeature())
                    && !FeatureFlags.isOptOutForced
                    && !FeatureFlags.isLegacyCookieSet

        /**
         * Dclic analytics could be tracked (enabled + user agreed)
         */
        fun canTrack() = isAnalyticsEnabled() && isConsentGranted()

        /**
         * Falls back to the default choice when nothing is stored or the stored value reads as
         * null.
         */
        fun getAnalyticsConsent(): AnalyticsPrefs.Choice {

            // retrieve saved consent
            return SecurePreferences.get(
                "IS_PIANO_ANALYTICS_ACTIVATED_PREF_KEY",
                TypeToken.get(AnalyticsPrefs.Choice::class.java),
                getDefaultConsent()
            ) as AnalyticsPrefs.Choice? ?: getDefaultConsent()
        }

        /**
         * Based on default state, it returns the consent choice that user must makes
         */
        fun getDefaultConsent(): AnalyticsPrefs.Choice {

            // The default depends only on isExemptByDefault.
            return if (FeatureFlags.isExemptByDefault) {
                AnalyticsPrefs.Choice.EXEMPT
            } else {
                AnalyticsPrefs.Choice.OPTOUT
            }
        }

        /**
         * Returns true if user agrees to get its data tracked
         */
        fun isConsentGranted(): Boolean {

            val analyticsPrefKey = SettingsStreams.IS_DCLIC_ENABLED_PREF_KEY

            // determine whether tracking is allowed
            var isAnalyticsAllowed = SecurePreferences.get(
                analyticsPrefKey,
                TypeToken.get(Boolean::class.java),
                FeatureFlags.isDefaultAnalyticsAllowed
            ) as Boolean?

            if (isAnalyticsAllowed == false)
                // Only an explicit false denies consent; a null value counts as granted.
                return false

            return true
        }

        /**
         * Returns true if the analytics are allowed
         */
        fun isAnalyticsAllowed(): Boolean {

            // When analytics are not blocked, this returns true without consulting consent
            // preferences.
            return if (FeatureFlags.isAnalyticsBlocked) {
                val consent = ConsentPreferences2()
                return consent.isValidPianoConsent()
            } else {
                true
            }
        }
    }
}
