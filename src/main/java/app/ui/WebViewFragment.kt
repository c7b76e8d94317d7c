/*
 * Hosts an ObservableWebView that loads either a URL or an HTML string, saving requests made while
 * no WebView exists and replaying them when the view is created. createView inflates layoutId,
 * wires file picking through the activity result registry, shows the loading view and replays
 * pending content. loadUrl and loadHtml apply settings through configureWebView, which attaches
 * one listener per WebView instance. That listener hides the loading view and hands tel:, mailto:,
 * geo:, Play Store and .pdf links to other apps. Back presses step through the WebView history
 * before reaching the activity, and lifecycle calls are forwarded to the WebView.
 */
package app.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.cm_prod.bad.R
import com.ei.lifecycle.observers.FilePickerLifecycleObserver

open class WebViewFragment : BaseFragment(), HttpClients {

    var webView: ObservableWebView? = null
        private set
    private var loadingView: View? = null
    private var listenerWebView: ObservableWebView? = null

    /**
     * Set only when a load runs without a WebView; neither is cleared here, so every createView
     * replays them.
     */
    private var pendingUrl: String? = null
    private var pendingHtml: String? = null

    /**
     * Settings from the last load made without a WebView, reused when pending content is replayed.
     */
    private var javaScriptEnabled = false
    private var domStorageEnabled = false

    open val layoutId = R.layout.lisa_webview_layout
    open fun getWebViewId() = R.id.lisa_webview
    open fun getLoadingHolderId() = R.id.lisa_loading_holder
    open val shouldCloseOnViewCreated = true
    open val isBackNavigationEnabled = true

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Without a cookie manager no WebView is created and webView stays null, so later loads
        // keep being stored as pending.
        if (WebCookies.getCookieManager() == null) {
            onAttachActivity(activity)
            return View(context)
        }

        // A null inflater or a layout lacking the WebView id also returns an empty View with
        // webView left null.
        val root = inflater?.inflate(layoutId, container, false) ?: return View(context)
        val webView = root.findViewById<ObservableWebView>(getWebViewId()) ?: return View(context)
        this.webView = webView

        WebView.setWebContentsDebuggingEnabled(false)

        activity?.let { fragmentActivity ->
            val resultRegistry = fragmentActivity.activityResultRegistry
            // Added to the view lifecycle, so the picker is bound to this view's lifetime rather
            // than the fragment's.
            val observer = FilePickerLifecycleObserver(resultRegistry, ArrayList())
            viewLifecycleOwner.lifecycle.addObserver(observer)

            // Returning true claims the chooser request; a picked result is wrapped in a
            // one-element array, and null is passed when nothing was picked.
            webView.setOnFileChooserHandler { callback ->
                observer.launchFilePicker {
                    callback.onReceiveValue(it?.let { arrayOf(it) })
                }
                true
            }
        }

        // Shown at creation and hidden later by the listener once progress passes 50 or the page
        // finishes.
        loadingView = root.findViewById<View?>(getLoadingHolderId())?.apply { ViewUtils.setVisible(this, true) }

        // HTML is replayed before the URL, so if both are pending the URL loads last and replaces
        // the HTML.
        pendingHtml?.let {
            loadHtml(it, javaScriptEnabled, domStorageEnabled)
        }
        pendingUrl?.let { loadUrl(it, javaScriptEnabled, domStorageEnabled) }

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (shouldCloseOnViewCreated) {
            FragmentHelper.showBackPressInterceptor(this) {
                goBackOrClose()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Nulled after destroy so later loads are stored as pending instead of reaching a
        // destroyed view.
        webView?.destroy()
        webView = null
    }

    private fun goBackOrClose() {
        // After each history step the interceptor is installed again so the following back press
        // runs this check once more.
        if (webView?.canGoBack() == true && isBackNavigationEnabled) {
            webView?.goBack()
            FragmentHelper.showBackPressInterceptor(this) {
                goBackOrClose()
            }
        } else {
            // onBackPressed is posted to run later on this thread's looper, outside the current
            // back-press callback; the parent fragment's activity is used when this fragment has
            // none.
            Handler().post {
                activity?.onBackPressed() ?: parentFragment?.activity?.onBackPressed()
            }
        }
    }

    fun loadHtml(content: String, javaScriptEnabled: Boolean, domStorageEnabled: Boolean) {
        val webView = this.webView
        configureWebView(webView, javaScriptEnabled, domStorageEnabled)
        // Loaded with an empty base URL and a null history URL, as UTF-8 HTML.
        webView?.loadDataWithBaseURL("", content, "text/html", "utf-8", null)
        if (webView == null) {
            pendingHtml = content
        }
    }

    fun loadUrl(url: String, javaScriptEnabled: Boolean = false, domStorageEnabled: Boolean = false) {
        val webView = this.webView
        // Cookies are synced for the URL before loading, even when the URL is only stored as
        // pending.
        WebCookies.syncCookies(url)
        configureWebView(webView, javaScriptEnabled, domStorageEnabled)
        webView?.loadUrl(url)
        if (webView == null) {
            pendingUrl = url
        }
    }

    private fun configureWebView(webView: ObservableWebView?, javaScriptEnabled: Boolean, domStorageEnabled: Boolean) {
        webView?.let {
            webView.settings.javaScriptEnabled = javaScriptEnabled
            webView.settings.domStorageEnabled = domStorageEnabled
            // The identity check keeps one listener per WebView instance; a WebView from a
            // recreated view differs and gets its own.
            if (listenerWebView !== webView) webView.addListener(object : ObservableWebView.Listener {
                override fun onProgress(view: WebView, progress: Int) {
                    // A progress of 51 hides the loading view, while 50 leaves it visible.
                    if (progress > 50) {
                        loadingView?.visibility = View.GONE
                    }
                }

                override fun onPageFinished2(view: WebView, isRedirect: Boolean, url: String?) {
                    loadingView?.visibility = View.GONE
                }

                override fun shouldOverrideUrlLoading2(view: WebView, url: String): Boolean {
                    val intent: Intent? = when {
                        url.startsWith("tel:") -> Intent(Intent.ACTION_DIAL, Uri.parse(url))
                        url.startsWith("mailto:") -> {
                            // The first "mailto:" is stripped, so "mailto:x" becomes "x"; any
                            // query part after the address stays in the string.
                            val email = "mailto:".toRegex().replaceFirst(url, "").trim().toString()
                            Intent(Intent.ACTION_SEND).setType("plain/text")
                                .putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
                        }
                        url.startsWith("geo:") -> Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        url.startsWith("https://play.google.com/store/apps/") -> {
                            Intent(Intent.ACTION_VIEW, Uri.parse(url.replace("https://play.google.com/store/apps/", "market://")))
                        }
                        // Matches only URLs whose last characters are ".pdf"; a URL with a query
                        // after the extension falls to null.
                        url.endsWith(".pdf") -> Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        else -> null
                    }
                    // Returning true stops the WebView from loading the link, even when no app
                    // could open the intent.
                    return if (intent != null) {
                        try {
                            activity?.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            // No app handles this link; it is ignored.
                        }
                        true
                    } else {
                        false
                    }
                }

                override fun onDownloadStart(
                    view: WebView,
                    url: String,
                    userAgent: String,
                    contentDesc: String,
                    mimeType: String,
                    contentLength: Long
                ) {
                    when {
                        // Only application/pdf downloads are acted on; every other MIME type is
                        // dropped without any action.
                        mimeType == "application/pdf" -> try {
                            activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        } catch (e: ActivityNotFoundException) {
                            // No app opens PDFs; the download is ignored.
                        }
                    }
                }
            })
            listenerWebView = webView
        } ?: run {
            this.javaScriptEnabled = javaScriptEnabled
            this.domStorageEnabled = domStorageEnabled
        }
    }
}
