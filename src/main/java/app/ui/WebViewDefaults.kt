package app.ui

import android.webkit.WebSettings

/** Values the page engine's web pages start with. */
object WebViewDefaults {

    /** The device's own WebView user agent. */
    @JvmStatic
    fun userAgent(): String = WebSettings.getDefaultUserAgent(AppContext2.context)
}
