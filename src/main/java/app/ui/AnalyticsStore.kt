package app.ui

interface AnalyticsStore {

    fun getCache(): BoundedCache<StreamKey, Any>

    fun get(key: String): Any? {
        // Scans a snapshot and returns the first entry whose key id matches, else null.
        return getCache().snapshot().entries.toList().firstOrNull { it.key.id == key }?.value
    }
}

/** The store's cache, as Kotlin callers read it. */
val AnalyticsStore.cache: BoundedCache<StreamKey, Any>
    get() = getCache()
