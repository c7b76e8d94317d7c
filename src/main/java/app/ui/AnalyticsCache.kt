/*
 * Shares one process-wide BoundedCache, created with a bound of 500, through the AnalyticsStore
 * interface.
 */
package app.ui

object AnalyticsCache: AnalyticsStore {

    private val cache = BoundedCache<StreamKey, Any>(500)

    override fun getCache(): BoundedCache<StreamKey, Any> = cache
}
