/*
 * Reports whether a url matches any known LinkScheme by delegating to LinkScheme.hasMatchingUrl.
 */
package app.ui

object NativeSchemeCheck : (String) -> Boolean {
    override fun invoke(url: String): Boolean {
        val link = url
        val scheme = Link.LinkScheme.hasMatchingUrl(link)
        return scheme
    }
}
