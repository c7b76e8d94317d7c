package app.ui

/**
 * Which certificate pins the app must hold: the bank's own pins always; the PFM host's pins where
 * PFM is on, and the IRC (apic) host's pins where IRCC is on, as FeatureFlags decide with the same
 * argument.
 */
object CertificatePinningConfig {

    @JvmStatic
    val certificatePinningAvailable: Boolean
        get() = true

    @JvmStatic
    fun isPinningEnabled(pfmEnabled: Boolean): Boolean = FeatureFlags.isPfmEnabledOrDefault(pfmEnabled)

    @JvmStatic
    fun isIrcEnabled(irccEnabled: Boolean): Boolean = FeatureFlags.isIrccEnabled(irccEnabled)
}
