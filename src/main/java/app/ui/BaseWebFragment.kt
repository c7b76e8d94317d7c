/*
 * Hosts a web view that loads either a given URL with query parameters appended, or a ticket URL
 * built once an identification ticket arrives through ResultObserver. All options come from the
 * arguments bundle written by createBundle and read lazily. The page listener publishes the first
 * page result on resultSubject, closes the host at completion URLs, and routes PDF, bank teller
 * and phone link URLs to other screens. Subclasses widen the set of completion URLs through
 * shouldOverrideUrl.
 */
package app.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import com.cm_prod.bad.R
import io.reactivex.subjects.PublishSubject
import app.ui.ObservableWebView.Listener

open class BaseWebFragment : WebViewFragment(), PermissionRequester {

    override val layoutId = R.layout.holder_webview_default

    override val isBackNavigationEnabled get() = forwardBackNavigation

    protected val url by lazy { arguments?.getString("EXTRA_URL") }
    private val redirectUrl by lazy { arguments?.getString("EXTRA_REDIRECT_URL") }
    private val redirectLinkId by lazy { arguments?.getString("EXTRA_REDIRECT_LINK_ID") }
    /**
     * Falls back to a new empty map when the key is absent or holds another type; the redirect
     * path in loadUrl adds entries to this same instance, so they stay for later loads.
     */
    private val parameters by lazy { arguments?.getSerializable("EXTRA_PARAMETERS") as? HashMap<String, String> ?: HashMap() }
    private val retrieveTitle by lazy { arguments?.getBoolean("EXTRA_RETRIEVE_WEBVIEW_TITLE") ?: false }
    protected val isJavascriptEnabled by lazy { arguments?.getBoolean("EXTRA_ENABLE_JAVASCRIPT", false) ?: false }
    private val isDomStorageEnabled by lazy { arguments?.getBoolean("EXTRA_ENABLE_DOM_STORAGE", false) ?: false }
    /**
     * Defaults to true when the key is missing, unlike the other flags.
     */
    private val forwardBackNavigation by lazy { arguments?.getBoolean("EXTRA_FORWARD_BACK_NAVIGATION_TO_WEBVIEW",true) ?: true }

    /**
     * Completed after the first finished page, so later pages emit nothing. Because it is a
     * PublishSubject, subscribers must attach before that page finishes or they miss the value.
     */
    val resultSubject: PublishSubject<Boolean> = PublishSubject.create()
    /**
     * The callback given here runs loadUrl, which repeats the whole loading path.
     */
    private val resultObserver: ResultObserver = ResultObserver(this, CallbackDialogSpec(this, { loadUrl() }))

    /**
     * An empty URL is treated like a null one and takes the redirect path instead. For the query,
     * appVersion goes in first, then the caller's parameters, then those UrlParams derives from
     * the URL, and later puts win. Example: parameters {"appVersion": "x"} replaces the real
     * version.
     */
    fun loadUrl() {

        url?.takeIf(CharSequence::isNotEmpty)?.let {

            val extraParams = hashMapOf("appVersion" to "${ViewUtils.AppVersion.getVersionName(context)}")
            extraParams.putAll(parameters)
            UrlParams.getParams(it, BrowserType.WEBVIEW)?.let { arrayMap -> extraParams.putAll(arrayMap) }

            loadUrl(UrlUtils.appendParams(it, extraParams), isJavascriptEnabled, isDomStorageEnabled)

        } ?: kotlin.run {

            // With neither a redirect URL nor a link id there is nothing to build, so nothing
            // loads.
            if (redirectUrl.isNullOrEmpty() && redirectLinkId.isNullOrEmpty()) return

            // Link parameters go in first and redirect URL parameters second, so a key found in
            // both takes the redirect URL's value.
            redirectLinkId?.takeIf(CharSequence::isNotEmpty)?.let { linkId ->
                UrlParams.getLinkParams(linkId, BrowserType.WEBVIEW)?.let { parameters.putAll(it) }
            }

            redirectUrl?.takeIf(CharSequence::isNotEmpty)?.let { url ->
                UrlParams.getParams(url, BrowserType.WEBVIEW)?.let { parameters.putAll(it) }
            }

            // The ticket comes asynchronously: ResultObserver receives it and calls showResult
            // through the companion object.
            val ticketObservable = CredentialRepository().identificationTicketStream()

            StreamCache.requestStream(ticketObservable, resultObserver)
        }
    }

    private fun showResult(ticket: CasTicket) {
        loadUrl(UrlUtils.buildTicketUrl(ticket, redirectUrl, redirectLinkId, parameters))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadUrl()

        webView?.settings?.setSupportMultipleWindows(true)
        webView?.settings?.useWideViewPort = true
        webView?.settings?.loadWithOverviewMode = true

        // One bridge instance is registered, and a second one is created only to supply the name
        // it is exposed under.
        webView?.addJavascriptInterface(AnalyticsBridge(), AnalyticsBridge().label)

        webView?.addListener(object : ObservableWebView.Listener {

            override fun onLoadResource2(view: WebView, url: String) {
                super.onLoadResource2(view, url)
            }

            override fun onPageStarted2(view: WebView?, url: String?) {
                super.onPageStarted2(view, url)
            }

            // Success is published and the subject completed before the completion check, so
            // subscribers learn the result even when the host then finishes. The page title is
            // copied to the activity only when the activity has no title yet and
            // EXTRA_RETRIEVE_WEBVIEW_TITLE was set.
            override fun onPageFinished2(view: WebView, success: Boolean, url: String?) {
                resultSubject.onNext(success)
                resultSubject.onComplete()
                SessionManager.extendSessionIfAuthenticated()

                if (shouldOverrideUrl(url)) {
                    activity?.finish()
                } else {
                    if (activity?.title.isNullOrEmpty() && retrieveTitle) activity?.title = view.title
                }
            }

            // Checks run in order: PDF links first (even on completion URLs), then completion
            // URLs, which close the host and may open the locator, then bank teller prefixes, then
            // phone link hosts. Anything left falls to the default handling.
            override fun shouldOverrideUrlLoading2(view: WebView, url: String): Boolean {

                if (url.contains("appFileExt=PDF")) {
                    PaymentLaunchers.launchRequest(this@BaseWebFragment, url)
                    return true
                }

                if (shouldOverrideUrl(url)) {
                    activity?.finish()
                    if (url.isSuccessUrl()) launchLocator(url)
                } else {

                    // return@run leaves only this block and moves on to the next check, while
                    // return true inside exits shouldOverrideUrlLoading2 directly, since run is
                    // inline.
                    run {
                        if (!FeatureFlags.isBankTellerEnabled) return@run
                        val urls = resources.getStringArray(R.array.bank_teller_urls_production)
                        for (bankTellerUrl in urls) {
                            if (url.startsWith(bankTellerUrl)) {
                                startActivity(UnreadCountProvider().getFeatureIntent(LinkScheme.BANK_TELLER))
                                return true
                            }
                        }
                    }

                    run {
                        if (!FeatureFlags.isPhoneLinkEnabled) return@run
                        if (!url.contains(getString(R.string.phonelink_deeplink_host))) return@run
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(url)
                        startActivity(intent)
                        return true
                    }

                    return super.shouldOverrideUrlLoading2(view, url)
                }

                return true
            }

            override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
            }

            override fun onProgress(view: WebView, progress: Int) {
                super.onProgress(view, progress)
            }

            override fun onReceivedError2(view: WebView?, webError: WebError?, sslError: SslErrorWrapper?) {
                super.onReceivedError2(view, webError, sslError)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Set again on each resume, so the toolbar's navigation button closes the host activity
        // rather than stepping back in the web view.
        val activity = getHostActivity(this)
        activity?.findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener { getHostActivity(this)?.finish() }
    }

    /** Whether [url] ends the web flow (the host closes); subclasses add their own end pages. */
    open fun shouldOverrideUrl(url: String?): Boolean = url.isCompletionUrl()

    /**
     * The first matching branch wins. When the locator check is on, it alone decides every URL
     * that reached it, so later branches are never tried. A null receiver fails all null-guarded
     * branches.
     */
    open fun String?.isCompletionUrl(): Boolean {
        return when {
            DeepLinkRouter.isWebLink(this) -> true
            FeatureFlags.isWebLinkCheckEnabled && (this?.startsWith(getString(R.string.domain) + "#")) == true -> true
            FeatureFlags.isTermsEnabled && (this?.startsWith(getString(R.string.terms_done)) == true) -> true
            this.isSuccessUrl() -> true
            FeatureFlags.isLocatorCheckEnabled -> resources.getStringArray(R.array.locator_urls_production).any { this?.contains(it) == true }
            else -> false
        }
    }

    /**
     * False whenever the feature flag is off or the receiver is null.
     */
    fun String?.isSuccessUrl(): Boolean {
        return when {
            FeatureFlags.isSuccessCheckEnabled && (this?.contains(getString(R.string.success_path))) == true -> true
            else -> false
        }
    }

    private fun launchLocator(url: String?) {
        // Compares against the form returned by EncodedStringLoader, not the raw resource text
        // that isSuccessUrl matches; a blank result means the locator never opens.
        val locatorUrl = EncodedStringLoader.getDecodedString(R.string.success_path)
        if (url != null && locatorUrl.isNotBlank() && url.contains(locatorUrl)) {
            startActivity(LocatorRouter().getFeatureIntent(LinkScheme.LOCATOR))
        }
    }

    companion object {

        fun showResult(activity: BaseWebFragment, ticket: CasTicket) = activity.showResult(ticket)

        /**
         * Leaves retrieveTitle at createBundle's default of false.
         */
        fun newInstance(url: String? = null, redirectUrl: String? = null, redirectLinkId: String? = null, parameters: HashMap<String, String>? = null, enableJavascript: Boolean = false, enableDomStorage: Boolean = false, forwardBackNavigationToWebview: Boolean = true) =
                baseWebWelcomeFargment(BaseWebFragment::class.java, url, redirectUrl, redirectLinkId, parameters, enableJavascript, enableDomStorage, forwardBackNavigationToWebview)

        /**
         * The result of newFragment is cast to T unchecked, so kotlinClass must name the fragment
         * actually wanted.
         */
        fun <T : BaseWebFragment> baseWebWelcomeFargment(kotlinClass: Class<T>, url: String?, redirectUrl: String?, redirectLinkId: String?, parameters: HashMap<String, String>?, enableJavascript: Boolean, enableDomStorage: Boolean, forwardBackNavigationToWebview: Boolean) =
                newFragment(kotlinClass, createBundle(url, redirectUrl, redirectLinkId, parameters, enableJavascript, enableDomStorage, forwardBackNavigationToWebview)) as T

        /**
         * Null strings are stored as null and read back as null, and a null parameters map becomes
         * an empty one when read.
         */
        fun createBundle(url: String? = null, redirectUrl: String? = null, redirectLinkId: String? = null, parameters: HashMap<String, String>? = null, enableJavascript: Boolean = false, enableDomStorage: Boolean = false, forwardBackNavigation: Boolean = true, retrieveTitle: Boolean = false) =
                Bundle().apply {
                    putString("EXTRA_URL", url)
                    putString("EXTRA_REDIRECT_URL", redirectUrl)
                    putString("EXTRA_REDIRECT_LINK_ID", redirectLinkId)
                    putSerializable("EXTRA_PARAMETERS", parameters)
                    putBoolean("EXTRA_ENABLE_JAVASCRIPT", enableJavascript)
                    putBoolean("EXTRA_ENABLE_DOM_STORAGE", enableDomStorage)
                    putBoolean("EXTRA_FORWARD_BACK_NAVIGATION_TO_WEBVIEW", forwardBackNavigation)
                    putBoolean("EXTRA_RETRIEVE_WEBVIEW_TITLE", retrieveTitle)
                }
    }
}
