/*
 * Builds request streams for web callbacks: available time slots, sending a callback request, and
 * the callback configuration chosen by feature flags. Time slot results are rewritten before
 * subscribers see them. The configuration stream falls back to a fixed result when scheduling is
 * off.
 */
package app.ui

import io.reactivex.Observable

class StreamFactory : CacheManager() {

    fun timeSlotsStream(key: String?): CachedRequest {
        val stream = WebCallbackPropService(origin = key).events
        // Only a SuccessResult is changed: its days list is replaced with the days whose hours are
        // non-empty, and the same response is returned. Error and other results pass through
        // untouched.
        val responseMapper = { response: ApiResult ->
            if (response is SuccessResult) {
                val callback = (response.response as WebCallbackResponse).objects
                val callbackDays = (response.response as WebCallbackResponse).objects.days
                val daysWithHours = arrayListOf<CallbackDay>()
                callbackDays.forEach {
                    if (!ReactiveUtils.isCollectionEmpty(it.hours)) {
                        daysWithHours.add(it)
                    }
                }
                callback.days = daysWithHours
            }
            response
        }
        // A null key still builds "TIME_SLOTS_ID null".
        return CachedRequest(StreamKey("TIME_SLOTS_ID $key"),
                stream.map(responseMapper)
        )
    }

    fun sendRequestStream(firstName: String?, number: String, schedule: WebCallbackSchedule?, code: String?): CachedRequest {
        // The key combines name, number, schedule start and code. Schedule end is left out of it.
        return CachedRequest(StreamKey("SEND_REQUEST_ID $firstName $number ${schedule?.start} $code"),
                CallbackRequest2(firstName, number, schedule?.start, schedule?.end, code).events
        )
    }

    fun webCallbackStream(): Observable<ApiResult>
        {
            // Both flags on: site code config is loaded through the memory cache under one fixed
            // key.
            return if (FeatureFlags.isWebCallbackEnabled() && FeatureFlags.isWebCallbackScheduleEnabled()) {
                val key = StreamKey("WEB_CALLBACK_CACHE_ID")
                loadWithMemoryCache(key, SiteCodeConfig().events)
            } else {
                // Callback on but scheduling off gives an immediate success wrapping an item
                // marked available. Callback off gives an ErrorResult.
                if (FeatureFlags.isWebCallbackEnabled()) {
                    val item = ItemListAdapter()
                    val config = Availability(true)
                    item.setAvailability(config)
                    return Observable.just(SuccessResult(item))
                }
                Observable.just(ErrorResult())
            }
        }
}
