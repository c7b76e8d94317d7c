/*
 * Routes links clicked in a WebView to app screens: handleUrl tries, in order, an internal deep
 * link, a [LinkScheme] match and a [Link.LinkScheme] match, and returns false when none applies.
 * Deep links go straight to [DeepLinkActivity]. The other two cut the URL so it starts at the
 * matched scheme and pass it to LoadingActivity as a native [Link].
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import com.e_i.bad.presentationlayer.applinks.views.DeepLinkActivity

object DeepLinkRouter{

    /** Checks whether the link contains the website URL. */
    fun isWebLink(url: String?): Boolean =
        url?.contains(EncodedStringLoader.getDecodedString(R.string.url_website)) == true

    /** Handle URL via LinkScheme or DeepLink categories. */
    fun handleUrl(view: WebView, url: String): Boolean {
        // The first branch that holds wins, so a deep-link URL with the flag on never reaches the
        // scheme checks; with the flag off it falls through to them.
        return when {
            url.contains(EncodedStringLoader.getDecodedString(R.string.web_types_deeplink)) &&
                    FeatureFlags.isDeepLinkEnabled() -> {
                handleInternalDeepLink(view, url)
            }
            handleLinkSchemeUrl(view, url) -> true
            handleLinkUrl(view, url) -> true
            else -> false
        }
    }

    /** Opens the link in [DeepLinkActivity]. */
    private fun handleInternalDeepLink(view: WebView, url: String): Boolean {
        val intent = Intent(view.context, DeepLinkActivity::class.java).apply {
            data = Uri.parse(url)
        }
        view.context.startActivity(intent)
        return true
    }

    /** Opens the link from its [LinkScheme] on. */
    private fun handleLinkSchemeUrl(view: WebView, url: String): Boolean {
        val scheme = LinkScheme.findSchemeForUrl(url)
        if (scheme != null) {
            val index = url.indexOf(scheme.scheme)
            openInternalLink(view.context, url.substring(index))
            return true
        }
        return false
    }

    /** Opens the link from its [Link.LinkScheme] on. */
    private fun handleLinkUrl(view: WebView, url: String): Boolean {
        val scheme = Link.LinkScheme.findByUrl(url)
        if (scheme != null) {
            val index = url.indexOf(scheme.scheme)
            openInternalLink(view.context, url.substring(index))
            return true
        }
        return false
    }

    /**
     * Opens the given internal link in the app.
     */
    private fun openInternalLink(
        context: Context,
        urlInternalLink: String,
        linkType: Link.LinkType = Link.LinkType.NATIVE
    ) {
        context.startActivity(
            LoadingActivity.createIntentWithLinks(
                context,
                Link(urlInternalLink, linkType)
            )
        )
    }

}
