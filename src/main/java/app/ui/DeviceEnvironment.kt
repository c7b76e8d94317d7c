package app.ui

import android.os.Build

/**
 * The device the app runs on: supported (and enabled) from Android 6 (API 23), as for push
 * enrolment (PushEnrolmentFlow).
 */
class DeviceEnvironment {

    fun isSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    fun isEnabled(): Boolean = isSupported()
}
