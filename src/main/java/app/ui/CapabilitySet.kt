package app.ui

/**
 * The numbered options a contract or device allows (FeatureFlags.isOption52Enabled, 53, 54).
 */
class CapabilitySet(private val options: Set<Int>) {

    fun isEnabled(option: Int): Boolean = option in options
}
