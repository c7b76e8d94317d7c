package app.ui

object AccountCache: AnalyticsStore {
    /**
     * The PFM categories and bank connections, kept apart from StringCache so that clearing the
     * PFM entries there leaves them in place.
     */
    private val cache = BoundedCache<StreamKey, Any>(10)
    override fun getCache(): BoundedCache<StreamKey, Any> = cache
}
