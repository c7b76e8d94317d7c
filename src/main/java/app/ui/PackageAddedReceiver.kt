/*
 * Receives package-added broadcasts and hands the added package name to onPackageAdded, which does
 * nothing unless a subclass overrides it. The registrar registers a non-null receiver on the
 * application context with a matching filter.
 */
package app.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri

open class PackageAddedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val data: Uri? = intent.data
        // For the data package:org.sample.app this gives org.sample.app.
        val packageName = data?.encodedSchemeSpecificPart
        val action = intent.action

        if (action == "android.intent.action.PACKAGE_ADDED" && packageName != null) {
            onPackageAdded(context, packageName)
        }
    }

    open fun onPackageAdded(context: Context, packageName: String) {}

    companion object PackageReceiverRegistrar {
        fun register(receiver: BroadcastReceiver?) {
            if (receiver != null) {
                val app = BundleHelper.application()
                val intentFilter = IntentFilter("android.intent.action.PACKAGE_ADDED")
                // Needed because a filter without a data scheme does not match intents that carry
                // a data URI.
                intentFilter.addDataScheme("package")
                app.registerReceiver(receiver, intentFilter)
            }
        }
    }
}
