/*
 * Shows web content in a fragment hosted by the parent single-fragment activity, and finishes as
 * soon as a result for request code 1 arrives. The three factories differ in which extra carries
 * the target: a direct URL, a redirect link id, or a redirect URL, the last two with optional
 * parameters and a JavaScript flag.
 */
package app.ui

import android.content.Context
import android.content.Intent

class WebViewActivity: SingleFragmentActivity4(CustomTabFragment::class.java) {

    /**
     * Any other request code is handed to the parent's handling unchanged.
     */
    override fun onActivityResult(requestCode: Int,
                                  resultCode: Int,
                                  data: Intent?) = when (requestCode) {
        // on ferme immédiatement
        1 -> finish()
        else -> super.onActivityResult(requestCode, resultCode, data)
    }

    // region IntentFactory
    companion object WebIntentFactory {

        /**
         * Sets neither parameters nor the JavaScript flag, so the reader's defaults for those
         * extras apply.
         */
        fun createIntent(context: Context,
                         url: String,
                         title: String? = "",
                         calledFromNative: Boolean = false,
                         ) : Intent = Intent(context, WebViewActivity::class.java).apply {
            putExtra("TITLE_ACTIVITY_EXTRA", title)
            putExtra("CALLED_FROM_NATIVE_FEATURE", calledFromNative)
            putExtra("URL_ACTIVITY_EXTRA", url)
        }

        /**
         * cls lets a subclass of this activity be launched with the same extras.
         */
        fun createRedirectIntent(context: Context,
                                 cls: Class<out WebViewActivity> = WebViewActivity::class.java,
                                 redirectLinkId: String,
                                 parameters: HashMap<String, String>? = null,
                                 title: String? = "",
                                 enableJavascript: Boolean = false,
                                 calledFromNative: Boolean = false,
                                 ) : Intent = Intent(context, cls).apply {
            putExtra("TITLE_ACTIVITY_EXTRA", title)
            putExtra("CALLED_FROM_NATIVE_FEATURE", calledFromNative)
            putExtra("EXTRA_REDIRECT_LINK_ID", redirectLinkId)
            putExtra("EXTRA_PARAMETERS", parameters)
            // Readers must look up this exact lowercase key.
            putExtra("extra_enable_javascript", enableJavascript)
        }

        /**
         * Unlike createIntent, stores the address under EXTRA_REDIRECT_URL instead of
         * URL_ACTIVITY_EXTRA, together with parameters and the JavaScript flag.
         */
        fun createUrlIntent(context: Context,
                            url: String,
                            parameters: HashMap<String, String>? = null,
                            title: String? = "",
                            enableJavascript: Boolean = false,
                            calledFromNative: Boolean = false,
                            ) : Intent = Intent(context, WebViewActivity::class.java).apply {
            putExtra("TITLE_ACTIVITY_EXTRA", title)
            putExtra("CALLED_FROM_NATIVE_FEATURE", calledFromNative)
            putExtra("EXTRA_REDIRECT_URL", url)
            putExtra("EXTRA_PARAMETERS", parameters)
            putExtra("extra_enable_javascript", enableJavascript)
        }

    }
    // endregion

}
