/*
 * Singleton store that exposes one BoundedCache, built with 1, as its cache.
 */
package app.ui

object SettingsCache : AnalyticsStore {
    private val entries = BoundedCache<StreamKey, Any>(1)

    override fun getCache(): BoundedCache<StreamKey, Any> = entries
}
