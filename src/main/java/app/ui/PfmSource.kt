package app.ui

import app.ui.AppConfiguration.PfmStatus

/**
 * Read-only state of the PFM feature. setMaintenance() is its only action.
 */
interface PfmSource {
    val isInMaintenance: Boolean
    val pfmStatus: PfmStatus
    val isAggregationEnabled: Boolean
    val isPfmVisible: Boolean
    val maintenanceMessage2: String?
    val isCheckingEnabled: Boolean
    val isCarbonEstimationEnabled: Boolean
    val categoriesVersionText: String?
    val defaultRange: PeriodSelection.PeriodType?
    val isCarbonEstimationAvailable: Boolean

    fun setMaintenance()
}
