package app.ui

object IconCache: AnalyticsStore {
    /**
     * This cache is separate from StringCache, so icon entries never evict strings.
     */
    private val cache = BoundedCache<CacheKey, Any>(500)
    override fun getCache(): BoundedCache<CacheKey, Any> = cache
}
