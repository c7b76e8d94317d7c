/*
 * Opens a URL from the launching activity's intent. It opens the URL either directly or after
 * fetching an identification ticket that is built into the URL. onViewCreated picks the path: a
 * redirect link id or redirect URL adds its parameters to parameters and sends a ticket request,
 * and responseHandler builds the final URL from the response; otherwise the plain url extra is
 * opened. openCustomChromeTab then either sends the URL to an external viewer, falling back to
 * WebActivity, or opens a custom tab through customTabsHelper. The custom tabs service is bound in
 * onResume and unbound in onPause.
 */
package app.ui

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import com.cm_prod.bad.R

/**
 * Fragment that opens a URL, optionally built from an identification ticket, in a Chrome Custom Tab.
 */
open class CustomTabFragment : DetailFragment() {
    /**
     * Built on first use, so context is read at that moment. When navigation starts, the listener
     * requests the ping stream only if the session is authenticated.
     */
    private val customTabsHelper: CustomTabsLauncher by lazy {
        CustomTabsLauncher(context, object : CustomTabsLauncher.NavigationListener {
            override fun onTabShown(extras: Bundle?) {}

            override fun onNavigationStarted(extras: Bundle?) {
                if (SessionManager.isAuthenticated()) {
                    StreamCache.requestStream(StreamSource().pingStream())
                }
            }
        })
    }
    /**
     * This and the following extras are read from the intent on first access and then cached. If
     * activity is null at that moment, the null or default value stays for the fragment's
     * lifetime.
     */
    private val url: String? by lazy {
        activity?.intent?.extras?.getSerializable("URL_ACTIVITY_EXTRA") as? String
    }
    private val calledFromNativeField: Boolean by lazy {
        activity?.intent?.extras?.getSerializable("CALLED_FROM_NATIVE_FEATURE") as? Boolean
            ?: false
    }
    private val redirectUrl: String? by lazy {
        activity?.intent?.extras?.getSerializable("EXTRA_REDIRECT_URL") as? String
    }
    private val redirectLinkId: String? by lazy {
        activity?.intent?.extras?.getSerializable("EXTRA_REDIRECT_LINK_ID") as? String
    }
    /**
     * Mutable map that onViewCreated fills with redirect parameters before sendRequest. The ticket
     * URL is built from it, so it must be complete before the response arrives.
     */
    private val parameters: HashMap<String, String> by lazy {
        (activity?.intent?.extras?.get("EXTRA_PARAMETERS") as? HashMap<String, String>)
            ?: HashMap()
    }
    private val title: String by lazy {
        activity?.intent?.extras?.getSerializable("TITLE_ACTIVITY_EXTRA") as? String
            ?: EncodedStringLoader.getDecodedString(com.cyvaren.R.string.app_name)
    }
    private val enableJavascript: Boolean by lazy {
        activity?.intent?.extras?.getBoolean("extra_enable_javascript") ?: false
    }
    /**
     * handleCommand casts the response to ObjectResultHolder and uses its objects as the ticket;
     * any other response type throws ClassCastException. TimeSlotModule gets this fragment and a
     * lambda that calls sendRequest again.
     */
    private val responseHandler: BaseRouter by lazy {
        object :
            BaseRouter(TimeSlotModule(this@CustomTabFragment, { sendRequest() })) {
            override fun handleCommand(request: StreamKey, context: SuccessResult) {
                val response = context.response

                val webIdentificationTicket = (response as ObjectResultHolder).objects
                openCustomChromeTab(identificationTicketData = webIdentificationTicket)
            }
        }
    }

    override val layoutId: Int get() = R.layout.re_fragment_loading_fullscreen

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Either redirect value being non-empty selects the ticket path; empty strings count as
        // absent.
        val showLoader = !redirectLinkId.isNullOrEmpty() || !redirectUrl.isNullOrEmpty()

        if (showLoader) {
            redirectLinkId
                ?.takeIf { it.isNotEmpty() }
                ?.let { UrlParams.getLinkParams(it, BrowserType.CUSTOM_TAB) }
                ?.forEach { parameters[it.key] = it.value }
            // Runs after the link parameters, so a key found in both keeps the redirect URL's
            // value. For example, if the link gives a=1 and the URL gives a=2, parameters ends
            // with a=2.
            redirectUrl
                ?.takeIf { it.isNotEmpty() }
                ?.let { UrlParams.getParams(it, BrowserType.CUSTOM_TAB) }
                ?.forEach { parameters[it.key] = it.value }
            sendRequest()
        } else {
            // Direct path: no ticket is requested, and nothing opens if the url extra is missing.
            url?.apply { openCustomChromeTab(url = this, hasCalledIdentificationTicket = false) }
        }
    }

    private fun sendRequest() {
        StreamCache.requestStream(CredentialRepository().identificationTicketStream(), responseHandler)
    }

    private fun openCustomChromeTab(
        url: String? = null,
        identificationTicketData: CasTicket? = null,
        hasCalledIdentificationTicket: Boolean = true
    ) {
        // A ticket takes precedence over the url argument. The ticket URL combines the ticket, the
        // redirect URL, the link id and the merged parameters.
        val actualUrl = if (identificationTicketData != null) {
            UrlUtils.buildTicketUrl(
                identificationTicketData,
                redirectUrl,
                redirectLinkId,
                parameters
            )
        } else {
            url
        }

        BundleHelper.runIfNotNull(activity, actualUrl) { context, url ->
            if (calledFromNativeField) {
                if (canOpenInBrowser(url)) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } else {
                    ErrorLogs.logWithCode(
                        "APPWEBSITE - no browser installed on device",
                        errCode = RedirectType.NO_BROWSER_REDIRECTION
                    )
                    startActivity(
                        WebActivity.createIntent(
                            context = this.context,
                            title = title,
                            url = url,
                            javaScriptEnabled = enableJavascript
                        )
                    )
                }

                // Finishes the host activity once the viewer has started, on both the browser and
                // the WebActivity branch.
                activity?.finish()
            } else {

                // customTabIntent is true only on the direct path with no ticket; onDone finishes
                // the host activity.
                NearbyPlaces.openCustomTab(
                    launcher = customTabsHelper,
                    activity = context,
                    url = url,
                    title = title,
                    ticket = identificationTicketData,
                    onDone = ({ activity?.finish() }),
                    customTabIntent = !hasCalledIdentificationTicket
                )
            }
        }
    }

    /**
     * True if any activity resolves an ACTION_VIEW intent for the URL. Both branches query with
     * MATCH_ALL; from API 33 the flags are passed through ResolveInfoFlags.
     */
    private fun canOpenInBrowser(url: String): Boolean {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val resolveInfoList = BundleHelper.applicationContext()
                .packageManager.queryIntentActivities(
                    browserIntent,
                    PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_ALL.toLong())
                )

            resolveInfoList.isNotEmpty()
        } else {
            val resolveInfoList = BundleHelper.applicationContext()
                .packageManager.queryIntentActivities(browserIntent, PackageManager.MATCH_ALL)

            resolveInfoList.isNotEmpty()
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with the unbind in onPause, so the service connection lasts only while the
        // fragment is resumed.
        activity?.let { customTabsHelper.bindCustomTabsService(it) }
    }

    override fun onPause() {
        super.onPause()
        activity?.let { customTabsHelper.unbindCustomTabsService(it) }
    }
}
