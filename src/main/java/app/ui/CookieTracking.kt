/*
 * Log section titled Cookie tracking that adds one entry for each cookie set, with its URL.
 */
package app.ui

object CookieTracking : LogSection() {

    fun logCookie(cookie: String, url: String) {
        addEntry("Setting cookie: $cookie for url: $url")
    }

    override fun getSectionTitle(): String {
        return "Cookie tracking"
    }
}
