package app.ui

/**
 * Fetches a resource by its url (Options.anchor; UrlFetcher over HTTP).
 */
interface Anchor {
    fun fetch(url: String): ResourceSource?
}
