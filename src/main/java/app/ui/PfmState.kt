/*
 * Read-only view over a PfmSource that exposes its flags under other names, each read on demand
 * from the source.
 */
package app.ui

import app.ui.AppConfiguration.PfmStatus

data class PfmState(val pfmInit: PfmSource) {
    val isVisible: Boolean
        get() = pfmInit.isPfmVisible

    val status: PfmStatus?
        get() = pfmInit.pfmStatus

    /**
     * Reads the maintenance flag, not an enabled flag.
     */
    val isEnabled: Boolean
        get() = pfmInit.isInMaintenance

    /**
     * True only when the status is PFM_ENABLED and maintenance is off.
     */
    val isActivated: Boolean
        get() = status == PfmStatus.PFM_ENABLED && !isEnabled

    /**
     * Same value as isEnabled, which is the maintenance flag.
     */
    val isInitialized: Boolean
        get() = isEnabled

    /**
     * Falls back to a string resource when the source has no maintenance message.
     */
    val description: String
        get() = pfmInit.maintenanceMessage2 ?: string(R.string.user_request_method)

    val isLocked: Boolean
        get() = pfmInit.isCarbonEstimationAvailable

    val isSelected: Boolean
        get() = pfmInit.isCheckingEnabled

    val isReady: Boolean
        get() = pfmInit.isCarbonEstimationEnabled
}
