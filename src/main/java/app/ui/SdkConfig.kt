/*
 * Groups the SDK's mutable settings. By default the URL filter accepts every URL, the link filter
 * rejects every string, and the request factory wraps each Link in a LinkRequest.
 */
package app.ui

import android.webkit.WebView
import androidx.fragment.app.Fragment

// ── SDK Configuration ─────────────────────────────────────────────────────────

/** Holds callbacks and factories used by the SDK. */
class SdkConfig {

    var enabled: Boolean = true

    var fragmentFactory: ((Fragment) -> ObservableWebView.Listener)? = null

    var overrideUrlFilter: (WebView, String) -> Boolean = { _, _ -> true }

    var requestFactory: (Link) -> LinkRequest = { LinkRequest(it) }

    var linkFilter: (String) -> Boolean = { false }

    val version = "7.5.0"
    var primaryTextProvider: () -> String = { "" }
    var secondaryTextProvider: () -> String = { "" }
}
