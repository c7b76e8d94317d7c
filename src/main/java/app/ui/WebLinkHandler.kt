package app.ui

import android.webkit.WebView

/** The urls of the page engine's web pages that the app opens itself: those of its own link schemes. */
object WebLinkHandler {

    @JvmStatic
    fun shouldOverrideUrl(view: WebView, url: String): Boolean = DeepLinkRouter.handleUrl(view, url)

    @JvmStatic
    fun handlesUrl(url: String): Boolean = LinkScheme.isSupportedUrl(url)
}
