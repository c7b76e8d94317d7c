package app.ui

/**
 * State of the partner payment app (money pot) on this device and in the app's menu.
 */
object UpdateChecker {

    /** True when the partner payment app is installed (and can be launched). */
    fun isAppInstalled(): Boolean =
            PackageChecker.isPackageInstalled(EncodedStringLoader.getDecodedString(R.string.lyfpay_package))

    /** True when the server's menu offers the money pot (the LYFPAY_MONEYPOT feature flag). */
    val isMoneypotEnabled: Boolean
        get() = BadBottomNavigation.helper.isFlagEnabled("LYFPAY_MONEYPOT")
}
