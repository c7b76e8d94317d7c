/*
 * Routes an incoming link intent to a screen chosen from its URL path. onCreate sends history
 * launches to StartActivity, registers the view model observers and then routes the link.
 * onNewIntent swaps in the new intent and routes again. For universal links, the view model's
 * state starts the pre-check auth flow, and a true loading value opens the web host instead. Every
 * helper reads the activity's current intent, so setIntent must happen before routing.
 */
package com.e_i.bad.presentationlayer.applinks.views

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.ui.AppLinksViewModel
import app.ui.AuthFlowActivity
import app.ui.AuthorizationRequest
import app.ui.BundleHelper
import app.ui.EncodedStringLoader
import app.ui.HostActivity2
import app.ui.LinkScheme
import app.ui.LyfPayRouter
import app.ui.RuntimeMarker
import app.ui.AnalyticsTracker
import app.ui.WebActivity
import com.e_i.bad.R
import com.e_i.bad.controls.activities.StartActivity

@RuntimeMarker
open class DeepLinkActivity : AppCompatActivity(){

    /**
     * loadAppLinks feeds the state and loading observers that onCreate registers.
     */
    private val viewModel = AppLinksViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isLaunchedFromHistory()) {
            // 如果是从历史记录启动，直接跳转到启动页
            val intent = Intent(this, StartActivity::class.java)
            startActivity(intent)
            finish()
            return
        }

        // The emitted bundle gets the link URL attached and becomes an authorization request. The
        // link's query parameters are added to the request's target URL, and the pre-check flow
        // starts with the link's bad_id.
        viewModel.getState().observe(this) {
            startActivity(
                AuthFlowActivity.createPreCheckIntent(
                    this,
                    BundleHelper.toAuthorizationRequest(BundleHelper.attachUrl(it, "${intent.data}")).appendParamsToUrl(),
                    getBadId()
                )
            )
        }
        viewModel.getLoading().observe(this) {
            // The raw link is opened in the web host.
            if (it == true) openWebView("${intent.data}")
        }

        routeIntent()

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Route the link that was just delivered, not the one the activity was started with
        if (intent != null) setIntent(intent)

        routeIntent()
    }

    private fun isLaunchedFromHistory(): Boolean {
        // 检查 Intent Flags
        return (intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0

    }

    /**
     * Branches are tested in order, and only the first match starts anything. A link with no path,
     * or one that matches no branch, is ignored.
     */
    open fun routeIntent() {
        val listOfOutlinks = listOf(
            getString(R.string.push_outlink),
            getString(R.string.widget_outlink),
            getString(R.string.emailer_outlink),
            getString(R.string.brand_ambassador_outlink)
        )

        val path = intent.data?.path ?: return
        if (path.equals("/fr/lyf-redirect-to-bad.html", ignoreCase = true)) {
            // The whole original intent is handed to the router inside a bundle.
            LyfPayRouter().startFeature(LinkScheme.LYFPAY_OAUTH, BundleHelper.putParcelable(Bundle(), "INTENT_EXTRA", intent))
        }
        else if(path.contains(EncodedStringLoader.getDecodedString(R.string.aks_user_redirecting_feature), ignoreCase = true) || path.contains(EncodedStringLoader.getDecodedString(R.string.aks_open_command), ignoreCase = true) || path
                .contains(EncodedStringLoader.getDecodedString(R.string.aks_fed_redirecting_feature), ignoreCase = true)){
            // Any of the three decoded fragments appearing anywhere in the path sends the query
            // parameters, plus the request URL, to the auth flow.
            startActivity(AuthFlowActivity.createIntent(this, HashMap(getIntentParams()), getBadId()))
        }
        else if(EncodedStringLoader.getDecodedString(R.string.email_aks_open_command).isNotBlank() && path.equals(EncodedStringLoader.getDecodedString(R.string.email_aks_open_command), ignoreCase = true)){
            // This branch needs an exact, case-insensitive path match. The blank check keeps an
            // empty decoded value from matching.
            startActivity(
                WebActivity.createIntent(
                    this,
                    "",
                    "${intent.data}",
                    isFromDeepLink = true
                )
            )
        }
        else if(path.contains("/universal-links", ignoreCase = true) || listOfOutlinks.all { it.isNotEmpty() } && listOfOutlinks.contains(path)) {
            // This branch is reached for any path containing /universal-links. It is also reached
            // for an exact outlink path, but only when all four outlink strings are non-empty. The
            // query becomes campaign parameters before the view model loads the path.
            AnalyticsTracker.setCampaignParams(intent.data?.let { parseQueryParams(it) })
            viewModel.loadAppLinks(path)
        }
    }

    private fun getIntentParams(): HashMap<String, Any> {

        val uri = intent.data ?: return HashMap()
        val map = parseQueryParams(uri)
        map[EncodedStringLoader.getDecodedString(R.string.request_url)] = "${uri.scheme ?: ""}://${uri.host}${uri.path}"

        return map
    }

    private fun openWebView(url: String) {
        val webViewActivity = Intent(this, HostActivity2::class.java)
        webViewActivity.putExtra("url", url)
        webViewActivity.putExtra("javascript_enabled", true)
        startActivity(webViewActivity)
        // finishAffinity also closes the activities beneath this one in the task that share its
        // affinity.
        finishAffinity()
        finish()
    }

    private fun parseQueryParams(uri: Uri): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        // getQueryParameter returns the first occurrence, so only the first value of a repeated
        // key is kept, as a decoded string.
        uri.queryParameterNames.forEach { key ->
            uri.getQueryParameter(key)?.let { value ->
                map[key] = value
            }
        }
        return map
    }

    private fun getBadId(): String? {
        val uri = intent.data ?: return null
        // Returns null when there is no data, no bad_id, or a value that is not a String.
        return if (parseQueryParams(uri).containsKey("bad_id")) parseQueryParams(uri)["bad_id"] as? String else null
    }

    private fun AuthorizationRequest.appendParamsToUrl(): AuthorizationRequest {
        val targetUri = Uri.parse(postAuthenticationApplication?.url)
        val targetUrlParams = parseQueryParams(targetUri)

        intent
            .data
            ?.let(this@DeepLinkActivity::parseQueryParams)
            ?.forEach { (key, value) ->
                if (targetUrlParams.containsKey(key) || key == "bad_id") return@forEach

                // Encoded so that a value cannot add further parameters to the target url
                val param = "${Uri.encode(key)}=${Uri.encode(value.toString())}"
                // Once the target has any parameter, further ones are joined with &. The first one
                // added to a bare URL uses ? and is recorded so that the next one uses &.
                if (targetUrlParams.any { true }) postAuthenticationApplication?.url += "&$param" else {
                    postAuthenticationApplication?.url += "?$param"
                    targetUrlParams[key] = value as Any
                }
            }

        return this
    }
}
