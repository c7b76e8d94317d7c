package app.ui

import android.webkit.WebView

class SecureWebViewClient : ObservableWebView.Listener {

    /**
     * Handles URLs loaded in the web view.
     */
    override fun shouldOverrideUrlLoading2(view: WebView, url: String): Boolean {
        // Whether the URL load is taken over is decided entirely by DeepLinkRouter's result.
        return DeepLinkRouter.handleUrl(view, url)
    }
}
