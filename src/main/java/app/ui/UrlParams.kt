package app.ui

import android.net.Uri
import androidx.collection.ArrayMap

/**
 * Query parameters the app adds to pages of its own web site, saying which browser shows them
 * (the web view or a custom tab) and that the app opened them ("media=AN", as for ticket URLs).
 */
object UrlParams {

    @JvmStatic
    val instance: UrlParams get() = this

    /**
     * Null for a blank URL and for a URL outside the app's web site: other sites get nothing.
     */
    @JvmStatic
    fun getParams(url: String?, browserType: BrowserType): ArrayMap<String, String>? {
        if (url.isNullOrBlank()) return null
        val host = Uri.parse(url).host ?: return null
        val siteHost = Uri.parse(EncodedStringLoader.getDecodedString(R.string.url_website)).host
        if (siteHost.isNullOrEmpty() || !host.equals(siteHost, ignoreCase = true)) return null
        return createParams(browserType)
    }

    /**
     * A link id is resolved by the bank's own portal, so its page always gets the parameters.
     */
    @JvmStatic
    fun getLinkParams(linkId: String?, browserType: BrowserType): ArrayMap<String, String>? =
        if (linkId.isNullOrBlank()) null else createParams(browserType)

    private fun createParams(browserType: BrowserType) = ArrayMap<String, String>().apply {
        put("media", "AN")
        put("browser", browserType.name.lowercase())
    }
}
