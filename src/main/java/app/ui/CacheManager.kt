package app.ui

import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import java.io.Serializable
import java.security.SecureRandom
import java.util.Calendar
import java.util.Date

/**
 *  Generic caching manager for querying data
 */
abstract class CacheManager {

    /**
     * Cache used when no cache is given
     */
    open fun getDefaultCache(): AnalyticsStore = StringCache

    /** The same as [withCache], under the name most repositories call. */
    fun loadWithMemoryCache(
        cacheKey: StreamKey,
        source: Observable<out ApiResult>,
        cache: AnalyticsStore = getDefaultCache()
    ) = withCache(cacheKey, source, cache)

    /** The same as [withCache], under the name and parameter names AccountsProvider calls. */
    fun getCache(
        cacheKey: StreamKey,
        stream: Observable<out ApiResult>,
        cache: AnalyticsStore = getDefaultCache()
    ) = withCache(cacheKey, stream, cache)

    /**
     * Method to query a request using memory cache
     *
     * @query is the API request
     * @cacheEntry is the cache identifier
     */
    fun withCache(
        cacheEntry: StreamKey,
        query: Observable<out ApiResult>,
        cache: AnalyticsStore = getDefaultCache()
    ) = Observable.create<ApiResult> {

        // On a miss nothing is emitted and this stream just completes.
        if (cache.cache[cacheEntry] != null) {
            log.info("${cacheEntry.id} value loaded from cache ${cache.cache[cacheEntry]}")
            it.onNext(SuccessResult(cache.cache[cacheEntry]))
        }
        it.onComplete()

    }.concatWith(query.doOnNext {

        // Only successful non-null responses are stored, so an error or a null response leaves the
        // existing entry in place.
        if (it is SuccessResult && it.response != null) {
            // store the value in cache (if success)
            log.info("${cacheEntry.id} value store in cache ${it.response}")
            cache.cache[cacheEntry] = it.response
        }

    })

    /**
     * Method to query a request using persistent cache
     *
     * @query is the API request
     * @clazz is the type being returned by the API
     * @cacheLength is the amount of cacheUnit to keep the value in cache
     * @cacheUnit is the Calendar field of cacheLength
     * @cacheEntry is the cache identifier
     */

    fun withPersistentUserCache(
        cacheEntry: StreamKey,
        query: Observable<out ApiResult>,
        clazz: Class<out Serializable>,
        cacheLength: Int = 30,
        cacheUnit: Int = Calendar.DAY_OF_YEAR,
        cache: AnalyticsStore = getDefaultCache()
    ) = Observable.create<ApiResult> {

        // A missing date counts as expired, and so does one equal to now, because after() is
        // strict.
        val cacheDate = getPersistentCacheDate(cacheEntry)?.date?.after(Date()) ?: false
        if (cacheDate) {
            // if date has not expired, we can retrieve the value
            // retrieve from cache
            val cachedBookView = PreferencesHelper.getValue(
                cacheEntry.id, TypeToken.get(clazz), null
            )
            // A valid date with no readable stored value emits nothing.
            if (cachedBookView != null) {
                log.info("${cacheEntry.id} value loaded from persistent cache $cachedBookView")
                it.onNext(SuccessResult(cachedBookView))
            }
        }
        it.onComplete()

    }.concatWith(

        withCache(cacheEntry, query, cache).doOnNext {

            // Each successful non-null response rewrites the stored value and its expiry date.
            if (it is SuccessResult && it.response != null) {
                // save the value and its expiration date
                PreferencesHelper.putValue(
                    cacheEntry.id, it.response
                )
                setPersistentCacheDate(cacheEntry, cacheLength, cacheUnit)
            }

        }
    )

    /**
     * Method to query a cached request
     *
     * @key is the cache identifier
     */
    fun getCacheEntry(
        key: StreamKey,
        cache: AnalyticsStore = getDefaultCache()
    ) = cache.cache[key]

    /**
     * Method to query cached requests with a key partial match
     *
     * @key is the cache identifier starting string
     */
    open fun getCachedEntries(
        key: String,
        cache: AnalyticsStore = getDefaultCache()
    ) = findEntriesByKey(key, cache).values.toList()

    /**
     * Method to invalidate a cached request
     *
     * @key is the cache identifier
     */
    fun invalidateCacheEntry(
        key: StreamKey,
        cache: AnalyticsStore = getDefaultCache()
    ) {
        cache.cache.remove(key)
    }


    /**
     * Method to invalidate cached requests with a key partial match
     *
     * @key is the cache identifier starting string
     */
    fun invalidateCacheEntries(
        key: String,
        cache: AnalyticsStore = getDefaultCache()
    ) =
        findEntriesByKey(key, cache).forEach { invalidateCacheEntry(it.key, cache) }

    /**
     * Retrieve cache entries by key partial match
     */
    private fun findEntriesByKey(
        key: String,
        cache: AnalyticsStore
    ) =
        cache.cache.snapshot().filter { it.key.id.startsWith(key) }


    /**
     * Retrieve persistent cache date for a given key
     */
    private fun getPersistentCacheDate(key: StreamKey) =
        PreferencesHelper.getValue(
            "PERSISTENT_CACHE_DATE_KEY" + key.id,
            TypeToken.get(DateValue::class.java),
            null
        ) as DateValue?


    /**
     * Set persistent cache date for a given key
     */
    private fun setPersistentCacheDate(key: StreamKey, amount: Int, minutes: Int) {

        val calendar = Calendar.getInstance()

        // Only the first store gets a random offset, so entries written together do not all expire
        // at once. With amount 30 and a draw of 0.4, the offset is 12 and the expiry lands 18
        // units from now. Expiry always falls between 1 and amount units ahead.
        if (getPersistentCacheDate(key) == null) {
            // first expiration time is randomized between now and x amount of time
            val invalidationAmount = (SecureRandom().nextDouble() * amount).toInt()
            calendar.add(minutes, -invalidationAmount)
        }

        // add expiration time
        calendar.add(minutes, amount)
        val date = DateValue(calendar.time)

        PreferencesHelper.putValue(
            "PERSISTENT_CACHE_DATE_KEY" + key.id,
            date
        )

    }
}
