/*
 * Keeps a second shared cache of up to 500 entries, separate from the icon cache.
 */
package app.ui

object StringCache: AnalyticsStore {
    private val cache = BoundedCache<StreamKey, Any>(500)
    override fun getCache(): BoundedCache<StreamKey, Any> = cache
}
