/*
 * Response holding a URL whose return code is derived from it: -1 when the URL is null or blank,
 * otherwise 0. Any value assigned to returnCode is discarded.
 */
package app.ui

class UrlResponse : ResponseData() {
    var url: String? = null
        private set

    override var returnCode: Int
        get() {
        return if (url.isNullOrBlank()) -1 else 0
    }

        set(returnCode) {
    }
}
