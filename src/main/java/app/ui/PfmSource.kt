package app.ui

import app.ui.AppConfiguration.PfmStatus

/**
 * Read-only state of the PFM feature. refresh() is its only action.
 */
interface PfmSource {
    val isEnabled: Boolean
    val status: PfmStatus
    val isActive: Boolean
    val isVisible: Boolean
    val description: String?
    val isSelected: Boolean
    val isReady: Boolean
    val label: String?
    val periodType: PeriodSelection.PeriodType
    val isLocked: Boolean

    fun refresh()
}
