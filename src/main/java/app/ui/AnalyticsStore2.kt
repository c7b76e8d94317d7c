/*
 * Keeps one analytics feature map in a process-wide BoundedCache created with size 10, stored by
 * saveAnalytics and read by loadAnalytics under one fixed StreamKey.
 */
package app.ui

import java.util.HashMap

object AnalyticsStore2 : AnalyticsStore {
	
	private val cache : BoundedCache<StreamKey, Any> = BoundedCache(10);
	
	override fun getCache() : BoundedCache<StreamKey, Any> {
		return cache;
	}
	
	override fun get(cacheKey : String) : Any? {
		return super.get(cacheKey);
	}
	
	fun saveAnalytics(features : HashMap< String, String >?) {
		features?.let {
			getCache().put(StreamKey("STORE_ANALYTICS_ENTRY"), features);
		}
	}
	
	@Suppress("UNCHECKED_CAST")
	fun loadAnalytics() : HashMap< String, String >? {
		val value = getCache().get(StreamKey("STORE_ANALYTICS_ENTRY"));
		// Yields null when nothing is stored or the entry is not a HashMap.
		return value as? HashMap< String, String >;
	}
}
