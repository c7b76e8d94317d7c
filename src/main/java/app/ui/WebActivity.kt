/*
 * Hosts a web fragment in a single-fragment activity and builds the intents that open it.
 * createIntent either returns a browser view intent for an external page or packs two bundles. The
 * first holds activity extras, read back by WebTitleReader and the url property. The second holds
 * fragment arguments from BaseWebFragment.createBundle.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import java.util.HashMap

class WebActivity : SingleFragmentActivity4(
    BaseWebFragment::class.java,
    titleProvider = WebTitleReader
) {
    /**
     * URL passed in the intent extras.
     */
    val url: String? by lazy { intent?.getStringExtra("EXTRA_URL") }

    companion object {
        fun createIntent(
            context: Context,
            title: String?,
            url: String? = null,
            html: String? = null,
            baseUrl: String? = null,
            customHeaders: HashMap<String, String>? = null,
            doNotCancelOnReceivedSslError: Boolean = false,
            doNotEncodeHtmlOnHtmlString: Boolean = false,
            loadWithOverviewMode: Boolean = true,
            useBackPressToGoBack: Boolean = false,
            showToolbar: Boolean = true,
            showCloseButton: Boolean = false,
            isAuthenticated: Boolean = false,
            withCredentials: Boolean = isAuthenticated,
            openExternally: Boolean = false,
            isFromDeepLink: Boolean = false,
            javaScriptEnabled: Boolean = false
        ): Intent {
            // A page opened from an app link makes the web client send the app-link cookie.
            if (isFromDeepLink) SpidContext.fromDeeplink = true
            // An external page goes to the browser; a credentialed page is reached through the
            // identification ticket (redirectUrl), the others load directly.
            if (openExternally && url != null) return Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // This path is also taken when openExternally is set but url is null. withCredentials
            // defaults to isAuthenticated. With url "u" and withCredentials true, the fragment
            // gets a null url and redirectUrl "u"; false swaps them.
            return createIntent(
                context,
                WebActivity::class.java,
                Bundle().apply { putString("EXTRA_ACTIVITY_TITLE", title ?: ""); putString("EXTRA_URL", url)
                    putBoolean("EXTRA_SHOW_TOOLBAR", showToolbar); putBoolean("EXTRA_SHOW_CLOSE_BUTTON", showCloseButton) },
                BaseWebFragment.createBundle(
                    url.takeUnless { withCredentials },
                    redirectUrl = url.takeIf { withCredentials },
                    parameters = customHeaders,
                    enableJavascript = javaScriptEnabled,
                    forwardBackNavigation = useBackPressToGoBack
                )
            )
        }
    }
}
