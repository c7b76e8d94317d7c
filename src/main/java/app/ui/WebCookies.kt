/*
 * Keeps WebView's CookieManager and an in-memory cache in step. The cache maps host, then cookie
 * name, to the raw cookie string as saved, so its attributes stay attached. String-URL entry
 * points parse with toHttpUrlOrNull and return null, with no effect, on an unparsable URL. Saving
 * and removing write to both stores. Value lookups read only the cache, while getCookieString
 * reads the CookieManager.
 */
package app.ui

import android.webkit.CookieManager
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import java.util.AbstractMap
import java.util.concurrent.ConcurrentHashMap

object WebCookies {

    /**
     * Keyed by url.host only, so cookies saved for any path or scheme of one host share one inner
     * map.
     */
    @JvmField
    var cookieCache: ConcurrentHashMap<kotlin.String, HashMap<kotlin.String, kotlin.String>> = ConcurrentHashMap<kotlin.String, HashMap<kotlin.String, kotlin.String>>()

    fun getCookieString(url: kotlin.String): kotlin.String? = CookieManager.getInstance().getCookie(url)

    fun getCookieForUrl(url: HttpUrl): kotlin.String? = getCookieString(url.toString())

    fun getCookieValue(url: kotlin.String, name: kotlin.String): kotlin.String? = url.toHttpUrlOrNull()?.let{ getCachedCookieValue(it, name) }

    fun getCachedCookieValue(url: HttpUrl, name: kotlin.String): kotlin.String? =
		cookieCache[url.host]?.get(name)?.let{ c ->
            try {
                // Takes the text before the first ';' and after the first '=': "sid=a=b; Path=/"
                // gives "a=b". A string with no '=' throws here and yields null.
                c.split(";").get(0).split("=", limit = 2).get(1).trim()
            } catch (e: Exception) {
                logger.info(e)
                BundleHelper.reportError(e, ("The cookie " + c) + " doesn't follow the format <cookie-name>=<cookie-value>; Expires=<date>; Max-Age=<non-zero-digit>; Secure; HttpOnly ...")
                null
            }
        }


    fun saveCookie(url: kotlin.String, cookie: kotlin.String) = url.toHttpUrlOrNull()?.let{ storeCookie(it, cookie) }

    fun storeCookie(url: HttpUrl, cookie: kotlin.String) = parseCookie(cookie)?.let{ storeCookieEntry(url, it) }

    private fun storeCookieEntry(url: HttpUrl, entry: MutableMap.MutableEntry<kotlin.String, kotlin.String>) {

		getCookieManager()?.setCookie(url.toString(), entry.value)
		
		// Kotlin's ConcurrentMap.getOrPut stores through putIfAbsent, so racing callers end up
		// with the same host map.
		val hostCookies = cookieCache.getOrPut(url.host) {
			logger.info("Cookies initialization for url " + url.host + ".")
			HashMap<kotlin.String, kotlin.String>()
		}
		
		// The inner HashMap is not thread-safe, so writes lock on it.
		synchronized(hostCookies) { hostCookies.put(entry.key, entry.value) }
		
		logger.info("Cookie " + entry.key + " set for url " + url.host + ".")
		
		CookieTracking.logCookie(entry.value, url.host)
		
	}
	
    fun removeCookie(url: kotlin.String, name: kotlin.String) = url.toHttpUrlOrNull()?.let{ removeCookieByName(it, name) }

    private fun removeCookieByName(url: HttpUrl, name: kotlin.String) {
		
		// Setting an empty value with Max-Age=0 expires the cookie in the WebView store.
		getCookieManager()?.setCookie(url.toString(), (name + "=") + "; Max-Age=0;")
		cookieCache.get(url.host)?.remove(name)
	
    }

    fun clearCookies() {
		
		cookieCache.clear()
		// Passing null skips any completion callback.
		getCookieManager()?.removeAllCookies(null)
		logger.info("All cookies have been removed.")
		
		CookieTracking.logMessage("All cookies have been removed")
		
    }

    fun syncCookies(url: kotlin.String) = url.toHttpUrlOrNull()?.let{ syncCookiesFor(it) }

    private fun syncCookiesFor(url: HttpUrl) {
		
		// Re-sends each cached raw cookie string of this host to the CookieManager for the given
		// URL; a host with no cache entry does nothing.
		cookieCache.get(url.host)?.let {
			it.entries.forEach { entry ->
				val manager = getCookieManager()
				if (manager != null) {
					manager.setCookie(url.toString(), entry.value)
					logger.info("Cookie " + entry.key + " synchronized.")
				} else {
					logger.info("Cookie " + entry.key + " not synchronized because CookieManager is null.")
				}
			}
		} 
			
    }

	private fun parseCookie(cookie: kotlin.String): MutableMap.MutableEntry<kotlin.String, kotlin.String>? =
		try {
			 // The name is the text before the first '=' of the first segment: "sid=xyz; Path=/"
			 // stores key "sid", with the whole string as the value.
			 AbstractMap.SimpleEntry(cookie.split(";").get(0).split("=").get(0), cookie)
		} catch (e: Exception) {
			logger.info(e)
			BundleHelper.reportError(e, ("The cookie " + cookie) + " doesn't follow the format <cookie-name>=<cookie-value>; Expires=<date>; Max-Age=<non-zero-digit>; Secure; HttpOnly ...")
			null
		 }

	/**
	 * Any exception from getInstance becomes null, so callers skip the WebView store.
	 */
	fun getCookieManager(): CookieManager? = runCatching{ CookieManager.getInstance() }.getOrNull()

}
