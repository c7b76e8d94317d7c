/*
 * Maps a toggle's boolean to a PfmRepository request that sets activation to that value.
 */
package app.ui

internal val BudgetToggleStep = { enabled: Boolean -> PfmRepository().setPfmActivated(enabled) }
