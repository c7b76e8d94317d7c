package app.ui

import androidx.collection.LruCache

/**
 * This wraps LruCache with default entry sizes, so cacheSize is the maximum entry count. The least
 * recently used entries are evicted first.
 */
class BoundedCache<K : Any, V : Any>(cacheSize: Int) {

    private val cache: LruCache<K, V> = LruCache(cacheSize)

    /**
     * Add a value to the cache
     */
    fun put(key: K, value: V): V? {
        // Returns the previous value for key, or null.
        return cache.put(key, value)
    }

    /**
     * Retrieve a value from the cache
     * @return cached value
     */
    operator fun get(key: K): V? {
        return cache[key]
    }

    /**
     * Returns a copy of the current contents of the cache.
     */
    fun snapshot(): Map<K, V> {
        return cache.snapshot()
    }

    /**
     * Clears the content of the cache
     */
    fun clear() {

        cache.evictAll()
    }

    operator fun set(key: K, value: V) {
        put(key, value)
    }

    fun remove(key: K): V? {
        return cache.remove(key)
    }
}
