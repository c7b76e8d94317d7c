package app.ui

import android.webkit.WebView

/**
 * What the page shown in a [TabWebView] decides: whether a URL is handled by its host instead of
 * the WebView, and whether a finished URL ends the screen. By default neither.
 */
interface IWebViewCallbacks {
    fun urlCheck(view: WebView, url: String): Boolean? = null

    fun finishCheck(url: String?): Boolean = false
}
