/*
 * Serializable analysis settings whose nullable fields keep an unset value apart from false.
 */
package app.ui

import java.io.Serializable

data class AnalysisSettings(
    var isCheckingActivated: Boolean?,
    var isCarbonEstimationActivated: Boolean?,
    var analysisPeriod: PeriodSelection.PeriodType?
): Serializable
