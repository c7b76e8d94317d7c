package app.ui

import android.content.Context
import android.content.Intent

/**
 * Opens web pages of links (phone numbers, card opposition, partner sites, B2B redirects) in the
 * app's web screen, WebViewActivity. Redirect parameters are sent as text.
 */
object WebActivityWrapper {

    object WebIntentFactory {

        fun createIntent(context: Context, url: String): Intent =
            WebViewActivity.createIntent(context, url)

        /**
         * A redirect to the URL, with its parameters. showToolBar and isHelpActivated travel as
         * EXTRA_SHOW_TOOLBAR and EXTRA_HELP_ACTIVATED.
         */
        fun createRedirectIntent(
            context: Context,
            url: String,
            redirectParameters: Map<String, Any>? = null,
            showToolBar: Boolean = false,
            isHelpActivated: Boolean = false
        ): Intent = WebViewActivity.createUrlIntent(context, url, toTextParameters(redirectParameters))
            .putExtra("EXTRA_SHOW_TOOLBAR", showToolBar)
            .putExtra("EXTRA_HELP_ACTIVATED", isHelpActivated)

        /**
         * A redirect through the link id of a B2B site (the server resolves the URL).
         */
        fun createB2bRedirectIntent(
            context: Context,
            selectedB2bUrl: String,
            redirectParameters: Map<String, Any>? = null,
            showToolBar: Boolean = false,
            isHelpActivated: Boolean = false
        ): Intent = WebViewActivity.createRedirectIntent(context, redirectLinkId = selectedB2bUrl, parameters = toTextParameters(redirectParameters))
            .putExtra("EXTRA_SHOW_TOOLBAR", showToolBar)
            .putExtra("EXTRA_HELP_ACTIVATED", isHelpActivated)

        private fun toTextParameters(parameters: Map<String, Any>?): HashMap<String, String>? =
            parameters?.let { map -> HashMap(map.mapValues { it.value.toString() }) }
    }
}
