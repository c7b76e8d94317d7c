package app.ui

import app.ui.AppConfiguration.PfmStatus

data class PfmState(val pfmInit: PfmSource) {
    val isVisible: Boolean
        get() = pfmInit.isVisible

    val status: PfmStatus?
        get() = pfmInit.status

    val isEnabled: Boolean
        get() = pfmInit.isEnabled

    val isActivated: Boolean
        get() = status == PfmStatus.PFM_ENABLED && !isEnabled

    /**
     * Same value as isEnabled.
     */
    val isInitialized: Boolean
        get() = isEnabled

    /**
     * Never null: falls back to a string resource when the source has no description.
     */
    val description: String
        get() = pfmInit.description ?: string(R.string.user_request_method)

    val isLocked: Boolean
        get() = pfmInit.isLocked

    val isSelected: Boolean
        get() = pfmInit.isSelected

    val isReady: Boolean
        get() = pfmInit.isReady
}
