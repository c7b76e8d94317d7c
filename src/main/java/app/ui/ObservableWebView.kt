/*
 * Extends WebView so that registered Listeners receive navigation, page lifecycle, error, download
 * and new-window events from clients this view installs on itself. Each constructor calls
 * applyDefaults, which turns off JavaScript and DOM storage and installs the download listener
 * plus the viewClient and chromeClient objects; Kotlin runs property initializers before secondary
 * constructor bodies, so both clients already exist when they are assigned. Two flags shared by
 * both clients track one load: onPageStarted resets them, error callbacks clear loadSucceeded, and
 * finish events pass it on as the ok value. The chrome client also shows fullscreen custom views
 * over the activity window and hands file-chooser requests to a handler the caller sets.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import kotlin.jvm.JvmName

/**
 * A WebView subclass that forwards its [WebViewClient] and [WebChromeClient] events to
 * registered [Listener]s, reports scroll changes and delegates file choosing to a handler.
 */
open class ObservableWebView : WebView {

    /** Listener for callbacks about various view and web client events.  All methods have
     * empty defaults so implementors only need to override the events that matter to them.
     */
    interface Listener {
        /**
         * Called once per resource URL the WebView reports loading, for every registered listener.
         */
        fun onLoadResource2(view: WebView, url: String) {}

        /**
         * Return true to tell the WebView the new window request is handled; the chrome client
         * stops asking further listeners after the first true.
         */
        fun onCreateWindow(
            view: WebView?,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message?
        ): Boolean {
            return false
        }

        /**
         * Return true to keep the WebView from loading the URL itself; both overloads of
         * shouldOverrideUrlLoading route here with the URL as a string.
         */
        fun shouldOverrideUrlLoading2(view: WebView, url: String): Boolean {
            return false
        }

        /**
         * Only delivered while pageFinished is false, so progress reports stop once either finish
         * path has fired.
         */
        fun onProgress(view: WebView, newProgress: Int) {}

        /**
         * Delivered after pageFinished and loadSucceeded have been reset for the new load.
         */
        fun onPageStarted2(view: WebView?, url: String?) {}

        fun onDownloadStart(
            view: WebView,
            url: String,
            userAgent: String,
            contentDisposition: String,
            mimetype: String,
            contentLength: Long
        ) {
            // no-op default
        }

        /** Reports a page-load, HTTP or SSL error. */
        fun onReceivedError2(view: WebView?, error: WebError? = null, sslError: SslErrorWrapper? = null) {}

        /**
         * ok carries loadSucceeded at the time of the call; url is null when the call comes from
         * progress reaching 100 rather than from onPageFinished.
         */
        fun onPageFinished2(view: WebView, ok: Boolean, url: String? = null) {}

        /** Click listener that opens help for the two given activities. */
        class ListenerDefaults(
            private val hostActivity: Activity,
            private val anchorActivity: Activity
        ) : View.OnClickListener {
            /**
             * Passes both stored activities and the clicked view to
             * HelpEntryController.launchHelp.
             */
            override fun onClick(view: View) {
                HelpEntryController.launchHelp(hostActivity, anchorActivity, view)
            }
        }
    }

    // ---- Scroll observer ----

    /** Listener for scroll-change events. */
    private var scrollListener: BoundsListener? = null

    /**
     * Set true by onPageFinished or by progress reaching 100, reset by onPageStarted; it gates
     * onProgress delivery.
     */
    private var pageFinished = false
    /**
     * Receives the WebView's file-path callback; its Boolean result becomes the return value of
     * onShowFileChooser.
     */
    private var fileChooserHandler: ((ValueCallback<Array<Uri>>) -> Boolean)? = null

    /** False once a load error has been reported. */
    private var loadSucceeded = true
    /**
     * Registration order is dispatch order, which matters for the short-circuiting Boolean
     * callbacks.
     */
    private val listeners: MutableList<Listener> = ArrayList()

    constructor(context: Context) : super(context) {
        applyDefaults()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyDefaults()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        applyDefaults()
    }

    private fun applyDefaults() {
        settings.javaScriptEnabled = false
        settings.domStorageEnabled = false
        requestFocus(FOCUS_DOWN)
        // Forwards every download the WebView offers to each listener's onDownloadStart with this
        // view as the source.
        setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            dispatchDownloadStart(
                url, userAgent, contentDisposition, mimetype, contentLength
            )
        }
        webChromeClient = chromeClient
        webViewClient = viewClient
    }


    @JvmName("setOnScrollChangedListener")
    fun setOnScrollChangedListener(listener: BoundsListener?) {
        // Only one scroll listener is held; a later call replaces it and null stops scroll
        // reports.
        scrollListener = listener
    }

    /** Adapt the WebView's download-listener callback into the per-listener dispatch. */
    private fun dispatchDownloadStart(
        url: String, userAgent: String, contentDisposition: String,
        mimetype: String, contentLength: Long
    ) {
        for (x: Listener in listeners) {
            x.onDownloadStart(
                this,
                url, userAgent, contentDisposition, mimetype, contentLength
            )
        }
    }

    /** Sets the handler that [WebChromeClient.onShowFileChooser] delegates to. */
    fun setOnFileChooserHandler(handler: ((ValueCallback<Array<Uri>>) -> Boolean)?) {
        fileChooserHandler = handler
    }

    /** Add a listener for WebView + WebViewClient + WebChromeClient callbacks. */
    fun addListener(listener: Listener) {
        // Uses equals, so registering the same listener twice leaves one entry and it receives
        // each event once.
        if (listeners.contains(listener)) return
        listeners.add(listener)
    }


    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        val listener = scrollListener
        // Copying the field to a local first means the null check and the call see the same
        // listener.
        listener?.onBoundsChanged(l, t, oldl, oldt)
        SessionManager.isInForeground()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Passing true also removes the disk cache, not just the in-memory one.
        clearCache(true)
    }

    /**
     * WebViewClient that forwards URL loading, page lifecycle and error callbacks to the
     * listeners.
     */
    private val viewClient: WebViewClient = object : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            var result = false
            for (x: Listener in listeners) {
                // Short-circuits: with listeners A returning false, B true and C, A and B are
                // asked, C is skipped and the result is true.
                result = result || x.shouldOverrideUrlLoading2(view, url)
            }
            return result
        }
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            var result = false
            for (x: Listener in listeners) {
                result = result || x.shouldOverrideUrlLoading2(view, request.url.toString())
            }
            return result
        }


        // Every listener is called; nothing here affects the load.
        override fun onLoadResource(view: WebView, url: String) {
            for (x: Listener in listeners) {
                x.onLoadResource2(view, url)
            }
        }


        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Resetting both flags here is what lets a new load report progress again and start
            // out as successful.
            pageFinished = false
            loadSucceeded = true
            for (x: Listener in listeners) {
                x.onPageStarted2(view, url)
            }
        }

        override fun onPageFinished(view: WebView, url: String) {
            // Reports the same loadSucceeded value that errors may have cleared since
            // onPageStarted.
            pageFinished = true
            for (x: Listener in listeners) {
                x.onPageFinished2(view, loadSucceeded, url)
            }
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            // This legacy overload has no frame information, so any error it receives marks the
            // load as failed.
            loadSucceeded = false
            for (x: Listener in listeners) {
                x.onReceivedError2(view, WebError(failingUrl, errorCode, description))
            }
        }
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, e: WebResourceError?) {
            // Subresource errors are ignored here; only a main-frame failure clears loadSucceeded
            // and reaches listeners.
            if (request?.isForMainFrame == true) {
                loadSucceeded = false
                for (x: Listener in listeners) {
                    x.onReceivedError2(view, WebError(request.url.toString(), e?.errorCode, e?.description?.toString()))
                }
            }
        }

        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, response: WebResourceResponse?) {
            // An HTTP error status on the main frame counts as a failed load, with the status code
            // and reason phrase carried in the WebError.
            if (request != null && request.isForMainFrame) {
                loadSucceeded = false
                for (x: Listener in listeners) {
                    x.onReceivedError2(view, WebError(request.url.toString(), response?.statusCode, response?.reasonPhrase))
                }
            }
        }
        /** Keeps the default handling (the request is cancelled) and reports the error. */
        override fun onReceivedSslError(
            view: WebView?,
            handler: SslErrorHandler?,
            e: SslError?
        ) {
            // The WebViewClient default cancels the request, so the page does not proceed past the
            // certificate problem.
            super.onReceivedSslError(view, handler, e)
            loadSucceeded = false
            for (x: Listener in listeners) {
                // SSL failures arrive with a null WebError and the wrapped SslError in sslError,
                // so listeners can tell them apart from load errors.
                x.onReceivedError2(view, null, SslErrorWrapper(e))
            }
        }
    }

    /**
     * WebChromeClient that forwards progress and window-creation events, shows custom
     * (fullscreen) views over the activity's window and delegates file choosing to the
     * handler set with [setOnFileChooserHandler].
     */
    private val chromeClient: WebChromeClient = object : WebChromeClient() {

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // Example: progress 40 before onPageFinished is forwarded; progress 100 arriving after
            // onPageFinished is not forwarded, yet still triggers onPageFinished2 below.
            if (!pageFinished) {
                for (x: Listener in listeners) {
                    x.onProgress(view, newProgress)
                }
            }

            // A complete progress also counts as a finished page.
            if (newProgress == 100) {
                // Runs on every 100 report, even when onPageFinished already set the flag, so
                // listeners may see onPageFinished2 more than once per load.
                pageFinished = true
                for (x: Listener in listeners) {
                    x.onPageFinished2(view, loadSucceeded)
                }
            }
        }

        override fun onCreateWindow(
            view: WebView?,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message?
        ): Boolean {
            var result = false
            for (x: Listener in listeners) {
                // Same short-circuit rule as URL overriding: the first listener returning true
                // ends the loop and claims the new window.
                result = result || x.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
            }
            return result
        }

        /** System-UI flags restored on exit from a custom view. */
        private var systemUiVisibility: Int? = null

        /** Custom-view container shown over the activity's window. */
        private var customView: RotatedFrameLayout? = null

        // Does nothing unless the view's context is an Activity, since the container is attached
        // to that activity's window.
        override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
            (context as? Activity)?.let { activity ->
                val frame = RotatedFrameLayout(
                    context,
                    null
                )
                // The web content's view is wrapped in the container, and the container is kept in
                // customView so onHideCustomView can remove it.
                frame.addView(view)
                customView = frame
                activity.window?.also { window ->
                    (window.decorView as? FrameLayout)?.addView(
                        frame,
                        FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    )
                    // From Android R, system bars are hidden through the insets controller and
                    // reappear temporarily on a swipe; older versions use the deprecated
                    // visibility flags.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        window.insetsController?.also { controller ->
                            controller.systemBarsBehavior =
                                WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                            controller.hide(WindowInsets.Type.systemBars())
                        }
                    } else {
                        // The previous flags are saved so onHideCustomView can put them back.
                        @Suppress("DEPRECATION")
                        systemUiVisibility = window.decorView.systemUiVisibility
                        @Suppress("DEPRECATION")
                        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                or View.SYSTEM_UI_FLAG_FULLSCREEN
                                or View.SYSTEM_UI_FLAG_IMMERSIVE)
                    }
                }
            }
        }

        @Suppress("DEPRECATION")
        override fun onHideCustomView() {
            // The activity and the stored frame are passed together so the frame is removed from
            // the same window it was added to.
            safeLet(context as? Activity, customView) { activity, frame ->
                activity.window?.let { window ->
                    (window.decorView as? ViewGroup)?.removeView(frame)
                    // On R and later, showing the system bars undoes the hide done in
                    // onShowCustomView.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        window.insetsController?.show(WindowInsets.Type.systemBars())
                    } else {
                        // Restores the saved flags, or only LAYOUT_STABLE when none were saved.
                        window.decorView.also { view ->
                            view.systemUiVisibility =
                                systemUiVisibility ?: View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        }
                    }
                }
            }
            // Cleared in every case so a later onHideCustomView has no stale frame to remove.
            customView = null
        }

        override fun onShowFileChooser(
            webView: WebView,
            filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams
        ): Boolean {
            // Without a handler the chooser request is declined.
            val handler = fileChooserHandler
            // Returning true tells the WebView the handler now owns filePathCallback and must
            // answer it; false, including when no handler is set, declines the request.
            return if (handler != null) handler.invoke(filePathCallback) == true
            else false
        }
    }

}
