package app.ui

/**
 * The user's requests in progress (demand tracking): a page that changed them asks for the list
 * again, so the notification feed shows their new state.
 */
class DemandTracker {
    fun trackDisplayed() {
        StreamCache.requestStream(CachedRequest(StreamKey("DEMAND_TRACKING_STREAM_ID"), DemandTrackingRequest().events), force = true)
    }
}
