/*
 * Gives true only for a PfmState with PFM_ENABLED status; any other value, including null, gives
 * false.
 */
package app.ui

import app.ui.AppConfiguration.PfmStatus

internal val BudgetEnabledSelector = { v: Any? -> (v as? PfmState)?.status == PfmStatus.PFM_ENABLED }
