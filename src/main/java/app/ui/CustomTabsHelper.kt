/*
 * Picks the package that should host custom tabs and caches it in a companion field shared by
 * every caller. resolveChromePackage lists the apps that open an http URL, keeps those that also
 * resolve the custom tabs service action, and chooses one of them. Only a non-null choice
 * short-circuits later calls, so a null result repeats the package queries on every call.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri

class CustomTabsHelper {
    companion object {

        private var chromePackage: String? = null

        fun resolveChromePackage(context: Context): String? {
            if (chromePackage != null) return chromePackage

            val pm = context.packageManager
            val activityIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.fr"))
            val resolvedActivityList = pm.queryIntentActivities(activityIntent, 0)
            val packagesSupportingCustomTabs = ArrayList<String>()
            for (info in resolvedActivityList) {
                val serviceIntent = Intent()
                serviceIntent.action = "android.support.customtabs.action.CustomTabsService"
                serviceIntent.setPackage(info.activityInfo.packageName)
                if (pm.resolveService(serviceIntent, 0) != null) {
                    packagesSupportingCustomTabs.add(info.activityInfo.packageName)
                }
            }

            when {
                // A single candidate wins outright. With several, the four listed names are tried
                // in this order: an unlisted app plus com.chrome.beta gives com.chrome.beta, and
                // no listed match leaves null.
                packagesSupportingCustomTabs.isEmpty() -> chromePackage = null
                packagesSupportingCustomTabs.size == 1 -> chromePackage = packagesSupportingCustomTabs[0]
                packagesSupportingCustomTabs.contains("com.android.chrome") -> chromePackage = "com.android.chrome"
                packagesSupportingCustomTabs.contains("com.chrome.beta") -> chromePackage = "com.chrome.beta"
                packagesSupportingCustomTabs.contains("com.chrome.dev") -> chromePackage = "com.chrome.dev"
                packagesSupportingCustomTabs.contains("com.google.android.apps.chrome") -> chromePackage = "com.google.android.apps.chrome"
            }
            return chromePackage
        }
    }
}
