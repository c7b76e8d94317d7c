/*
 * Answers device questions: whether a secure lock screen is set, whether NFC hardware is declared,
 * and whether a package is installed.
 */
package app.ui

import android.app.KeyguardManager
import android.content.Context
import android.content.pm.PackageManager

class DeviceChecks {
	companion object {
		fun isScreenLockEnabled(context : Context) : Boolean {
			val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
			// False when the keyguard service is unavailable.
			return ((keyguardManager?.isDeviceSecure) ?: false);
			
		}
		
		fun hasNfcFeature(context : Context) : Boolean {
			return context.packageManager.hasSystemFeature(PackageManager.FEATURE_NFC)
		}
		
		fun isPackageInstalled(context : Context, packageName : String) : Boolean {
			try {
				// Any exception, including not-found, means not installed.
				context.packageManager.getPackageInfo(packageName, 0)
			} catch (e : Exception) {
				return false;
			}
			return true;
		}
	}
}
