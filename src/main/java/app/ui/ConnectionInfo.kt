package app.ui

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

/**
 * The phone's current connection, as named in push-delivery reports.
 */
object ConnectionInfo {

    /** The active network's type name (WIFI, MOBILE...), or "" with no active network. */
    @Suppress("DEPRECATION")
    fun networkName(): String =
        (appContext().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo?.typeName.orEmpty()

    /** The name of the mobile operator the phone is registered on, or "" without one. */
    fun operatorName(): String =
        (appContext().getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkOperatorName.orEmpty()
}
