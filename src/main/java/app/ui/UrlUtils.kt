/*
 * Builds and checks URLs for opening a portal with a ticket. buildTicketUrl strips CDATA markers
 * from the ticket's consumer URL, stores a cookie for it, then passes media, ticket and optional
 * redirect parameters to appendParams, which adds each as an encoded query parameter.
 */
package app.ui

import android.net.Uri
import android.util.Patterns
import android.webkit.URLUtil

class UrlUtils {

    companion object {

        fun buildTicketUrl(ticket: CasTicket, url: String?, linkIdentifier: String?, queryParams: HashMap<String, String>?): String {
            var tmpPortalUrl = ticket.getTicketConsumerUrl()
            // Both markers are removed only when the opening marker is present.
            if (tmpPortalUrl.contains("<![CDATA[")) {
                tmpPortalUrl = tmpPortalUrl.replace("<![CDATA[", "")
                tmpPortalUrl = tmpPortalUrl.replace("]]>", "")
            }
            WebCookies.saveCookie(tmpPortalUrl, "ticket_origin=mobile")
            val parameters = mutableMapOf(
                "media" to "AN",
                "ticket" to ticket.getTicket()
            )
            // A non-empty url takes priority, so at most one redirect target is sent.
            if(url.isNullOrEmpty().not()) {
                parameters["redirect_url"] = url.toString()
            } else if(linkIdentifier.isNullOrEmpty().not()) {
                parameters["redirect_link_identifier"] = linkIdentifier.toString()
            }
            if(queryParams != null) {
                // An empty queryParams map makes toQueryString return null, so the key is still
                // added with an empty value.
                parameters["redirect_query_string"] = queryParams.toQueryString() ?: ""
            }

            // The cast holds because mutableMapOf returns a LinkedHashMap, which keeps insertion
            // order.
            tmpPortalUrl = appendParams(tmpPortalUrl, parameters as HashMap<String, String>)

            return tmpPortalUrl
        }

        fun appendParams(url: String, parameters: HashMap<String, String>): String {
            val uri = Uri.parse(url)
            val builder = uri.buildUpon()
            // appendQueryParameter encodes each value again, so "a b" in redirect_query_string
            // becomes "a%20b" from Uri.encode and then "a%2520b" in the final URL.
            parameters.entries.forEach { parameter ->
                builder.appendQueryParameter(parameter.key, parameter.value)
            }
            return builder.toString()
        }

        private fun Map<String, String>.toQueryString(): String? =
            entries.joinToString("&") { "${Uri.encode(it.key)}=${Uri.encode(it.value)}" }.ifEmpty { null }

        fun isUrlValid(url: String?): Boolean = !url.isNullOrEmpty() && Patterns.WEB_URL.matcher(url).matches() && URLUtil.isNetworkUrl(url)
    }
}
