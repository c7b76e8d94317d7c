/*
 * Reads the checking flag from AnalysisSettings; any other value or a null flag gives false.
 */
package app.ui

internal val CheckingEnabledSelector = { v: Any? -> (v as? AnalysisSettings)?.isCheckingActivated ?: false }
