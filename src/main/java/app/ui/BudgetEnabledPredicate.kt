/*
 * Returns true only for a PfmState whose status is PFM_ENABLED; any other value, including null,
 * gives false.
 */
package app.ui

import app.ui.AppConfiguration.PfmStatus

internal val BudgetEnabledPredicate = { it: Any? -> (it as? PfmState)?.status == PfmStatus.PFM_ENABLED }
