/*
 * Maps the app-details settings action to an Intent: either this app's system details page,
 * addressed by a package: URI, or the in-app push preferences link; any other action yields null.
 */
package app.ui

import android.content.Intent
import android.net.Uri
import android.provider.Settings

object AppSettingsIntents {
	fun isAppSettingsAction(action : String?) : Boolean {
		// True only for the app-details action, and only while FeatureFlags reports notifications
		// as not disabled.
		return action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS && !FeatureFlags.areNotificationsDisabled()
	}
	
	fun buildAppSettingsIntent(action : String) : Intent? {
		if (action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS) {
			val packageName = EncodedStringLoader.getInstance().packageName
			return Intent(action, Uri.parse("package:$packageName")).addCategory(Intent.CATEGORY_DEFAULT)
		}
		return null
	}
	
	fun buildPushSettingsIntent(action : String) : Intent? {
		if (action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS) {
			val context = EncodedStringLoader.getInstance().baseContext
			val linkScheme = LinkScheme.PUSH_PREFERENCES
			return LinkScheme.buildIntent(context, Link(linkScheme.scheme, Link.LinkType.NATIVE))
		}
		return null
	}
}
