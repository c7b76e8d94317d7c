/*
 * Reads and loads the push token under one shared cache key: getCachedPushToken returns the stored
 * entry only when it is a String, otherwise null, while getPushTokenStream fetches the Firebase
 * token through the memory cache, using SettingsCache by default.
 */
package app.ui

import io.reactivex.Observable

class PushTokenStreams : CacheManager() {

    fun getCachedPushToken(): String? {
        return getCacheEntry(StreamKey("PUSH_TOKEN_CACHE_ID")) as? String
    }

    fun getPushTokenStream(): Observable<ApiResult> {
        return loadWithMemoryCache(
            cacheKey = StreamKey("PUSH_TOKEN_CACHE_ID"),
            source = FirebaseTokenSource.fetchToken()
        )
    }

    override fun getDefaultCache(): AnalyticsStore {
        return SettingsCache
    }
}
