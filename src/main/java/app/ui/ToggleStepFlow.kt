/*
 * Maps the budget toggle's boolean to a PfmRepository request that sets activation to that value.
 */
package app.ui

internal val ToggleStepFlow = { enabled: Boolean -> PfmRepository().setPfmActivated(enabled) }
