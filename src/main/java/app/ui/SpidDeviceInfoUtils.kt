package app.ui

import android.content.Context
import android.os.Build

/**
 * The device and app versions that a debug report's title carries.
 */
object SpidDeviceInfoUtils {

    @JvmStatic
    fun getDeviceInfo(context: Context): String =
        "(${Build.MANUFACTURER} ${Build.MODEL}, Android ${Build.VERSION.RELEASE}, version ${ViewUtils.AppVersion.getVersionName(context)})"
}
