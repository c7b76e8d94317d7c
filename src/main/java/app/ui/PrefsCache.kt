/*
 * Same as AnalyticsCache, but with a separate cache created with a bound of 10.
 */
package app.ui

object PrefsCache: AnalyticsStore {

    private val cache = BoundedCache<StreamKey, Any>(10)

    override fun getCache(): BoundedCache<StreamKey, Any> = cache
}
