/*
 * Static checks on the device build: a Chromium brand-and-manufacturer match and a minimum SDK
 * level.
 */
package app.ui

import android.os.Build

internal class BrowserInfo {

    companion object {

        fun isChromiumBrowser(): Boolean = Build.BRAND.contains("chromium") && Build.MANUFACTURER.contains("chromium")
		
		fun isSdkAtLeast(sdkVersion: Int): Boolean = Build.VERSION.SDK_INT >= sdkVersion
		
    }

}
