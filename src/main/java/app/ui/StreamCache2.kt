/*
 * Holds a single AnalyticsStore whose cache is a BoundedCache built with the argument 1.
 */
package app.ui

object StreamCache2 : AnalyticsStore {

    private val cache = BoundedCache<StreamKey, Any>(1)

    override fun getCache(): BoundedCache<StreamKey, Any> = cache

}
