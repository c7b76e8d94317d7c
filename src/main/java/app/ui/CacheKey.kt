package app.ui

/**
 * The key of an in-memory cache entry (BoundedCache, the Kotlin and preference caches): equal
 * when the ids are equal, like the stream keys it extends.
 */
class CacheKey(id: String) : StreamKey(id)
