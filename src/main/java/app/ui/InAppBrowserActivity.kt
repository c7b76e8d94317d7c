package app.ui

import android.content.Context
import android.content.Intent

/**
 * In-app browser: a web page in the legacy web screen (LegacyWebFragment), titled with the tab's
 * title. Pages opened "in browser" run their JavaScript; the screen always has its toolbar.
 */
class InAppBrowserActivity : HostActivity2() {

    companion object {
        fun createUrlIntent(
            context: Context,
            titleRes: String?,
            url: String?,
            isInBrowser: Boolean = false,
            isDomStorageEnabled: Boolean = false,
            hasToolbar: Boolean = true
        ): Intent = Intent(context, InAppBrowserActivity::class.java)
            .putExtra("url", url)
            .putExtra("title", titleRes)
            .putExtra("javascript_enabled", isInBrowser)
            .putExtra("domstorage_enabled", isDomStorageEnabled)
    }
}
