/*
 * Shares one cache that holds up to 500 entries and is exposed to callers through the store
 * interface.
 */
package app.ui

object IconCache: AnalyticsStore {
    private val cache = BoundedCache<StreamKey, Any>(500)
    override fun getCache(): BoundedCache<StreamKey, Any> = cache
}
