package app.ui

import androidx.fragment.app.Fragment

/** Hands a web page's download link to the device (browser or download manager). */
object DownloadLauncher {

    @JvmStatic
    fun launch(fragment: Fragment, url: String) {
        fragment.context?.let { IntentHelper.openUrl(it, url) }
    }
}
