package app.ui

import android.content.Context
import android.content.Intent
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
            showCloseButton: Boolean = false
        ): Intent {
            return createIntent(
                context,
                WebActivity::class.java,
                Bundle().apply { putString("EXTRA_ACTIVITY_TITLE", title ?: ""); putString("EXTRA_URL", url)
                    putBoolean("EXTRA_SHOW_TOOLBAR", showToolbar); putBoolean("EXTRA_SHOW_CLOSE_BUTTON", showCloseButton) },
                BaseWebFragment.createBundle(
                    url,
                    parameters = customHeaders,
                    forwardBackNavigation = useBackPressToGoBack
                )
            )
        }
    }
}
