/*
 * Reads the carbon estimation flag from AnalysisSettings; any other value or a null flag gives
 * false.
 */
package app.ui

internal val CarbonEnabledSelector = { v: Any? -> (v as? AnalysisSettings)?.isCarbonEstimationActivated ?: false }
