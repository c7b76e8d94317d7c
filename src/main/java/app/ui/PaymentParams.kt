/*
 * Builds a map of device and app status values and turns Links into Intents. buildParams gathers
 * root status, lock screen, NFC, build data and identifiers, then adds package-installed flags.
 * createIntent picks an intent from the link type.
 */
package app.ui

import android.content.Intent
import android.os.Build
import com.cm_prod.bad.R

class PaymentParams {
	
	companion object {
		private val appInstalledKey = "appInstalled${"cm".uppercase()}Pay"
		fun buildParams(features : HashMap<String, String>? = null) : HashMap<String, Any> {
			// When fetchResponse returns null, isRoot defaults to true.
			val deviceStatus = StreamSource().fetchResponse()
			val paramsMap = hashMapOf<String, Any>(
				"isRoot" to (deviceStatus?.rootDetected ?: true),
				"hasScreenLocker" to DeviceChecks.isScreenLockEnabled(BundleHelper.getApplication().applicationContext),
				"hasNfc" to DeviceChecks.hasNfcFeature(BundleHelper.getApplication().applicationContext),
				"osVersion" to Build.VERSION.SDK_INT,
				"deviceModel" to Build.MODEL,
				"deviceManufacturer" to Build.MANUFACTURER,
				"targetBank" to "cm",
				"deviceId" to AuthToken.getDeviceId(),
				"mobileServices" to "gms",
				"applicationCode" to SecurityFlowHelper.getApplicationCode(),
				"platform" to FirebaseTokenSource.getPlatform(),
				"isUserYoung" to FeatureFlags.isYoungContract()
			)
			if (features != null) {
				for ((key, value) in features) {
					// Only keys starting with appInstalled are used. Each value is a package name,
					// and its key gets a boolean, e.g. appInstalledX mapped to a package gives
					// appInstalledX true when that package is installed. Other keys are ignored.
					if (key.startsWith("appInstalled")) {
						paramsMap[key] = DeviceChecks.isPackageInstalled(BundleHelper.getApplication().applicationContext, value)
					}
				}
			} else {
				// Without requested packages only the default payment app is checked
				paramsMap[appInstalledKey] = DeviceChecks.isPackageInstalled(BundleHelper.getApplication().applicationContext, EncodedStringLoader.getDecodedString(R.string.payment_params_is_package_installed))
			}
			return paramsMap;
		}
		
		fun createIntent(link : Link) : Intent {
			// This error intent is returned when the link has no URL, and it is the fallback when
			// a native link cannot be resolved.
			var intent : Intent = ErrorActivity.factory.createIntent(ErrorResult(returnMessage = EncodedStringLoader.getDecodedString(R.string.otp_delivery_fragment_message)))
			val linkStr = link.url
			if (linkStr.isNullOrEmpty()) {
				return intent
			}
			val interceptIntent: Intent
			when (link.type) {
				Link.LinkType.NATIVE -> {
					val context = EIApplication.getAppContext()
					interceptIntent = LinkScheme.buildIntent(context, link) ?: intent
				}
				else -> {
					interceptIntent = LoadingActivity.createIntentWithLinks(EncodedStringLoader.getInstance(), link)
				}
			}
			return interceptIntent
		}
		
	}
}
