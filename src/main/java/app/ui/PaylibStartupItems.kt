/*
 * Supplies startup requests through CacheManager. Two methods wrap request event streams in a
 * memory cache under fixed stream keys. Another builds a launcher notification from a feature's
 * link parameters when a flag is on, and the last stores an enrolment flag in secure preferences.
 */
package app.ui

import io.reactivex.Observable

class PaylibStartupItems : CacheManager() {

    fun createHasPaylibIdItem(): CachedRequest {
        val key = StreamKey("HAS_PAYLIB_ID")
        // An error result is replaced by a success carrying PaylibState(false)
        val eventStream = CustomerListRequest().events
            .map { if (it is ErrorResult) SuccessResult(PaylibState(false)) else it }
        val poolableStream = loadWithMemoryCache(StreamKey("HAS_PAYLIB_ID"), eventStream)
        return CachedRequest(key, poolableStream)
    }

    fun createTutorialPagesItem(): CachedRequest {
        val key = StreamKey("TUTORIAL_PAGES_ID")
        val eventStream = TutorialPagesRequest().events
        val poolableStream = loadWithMemoryCache(StreamKey("TUTORIAL_PAGES_ID"), eventStream)
        return CachedRequest(key, poolableStream)
    }

    /**
     * Nothing runs until subscription, and each subscriber reruns the flag check and the feature
     * lookup.
     */
    fun getLyfMoneypotLauncher(): Observable<ApiResult> = Observable.fromCallable {
        return@fromCallable if (UpdateChecker.isMoneypotEnabled) {
            // A missing feature, link or parameters also yields SuccessResult(null), the same as
            // the disabled branch.
            SuccessResult(
                BadBottomNavigation.helper
                    .findFeature("LYFPAY_MONEYPOT")
                    ?.link
                    ?.parameters
                    ?.let { demoparameters ->
                        val gson = GsonProvider.getGson()
                        // The parameters are round-tripped through JSON to map them onto
                        // Notification, and then image and type are overridden in the copy.
                        gson.fromJson(gson.toJson(demoparameters),
                            Notification::class.java)
                            .copy(
                                image = "lyf_round_app_launcher",
                                type = BannerStyle.DEFAULT
                            )
                    }
                    ?.apply {
                        isNative = true
                    }
            )
        } else {
            SuccessResult(null)
        }
    }

    fun setPaylibEnrolled(isEnrolled: Boolean) {
        SecurePreferences.put("LYF_PAY_PAYLIB_ENROLLED", isEnrolled)
    }
}
