/*
 * Immutable snapshot of operation counters plus tutorial-seen and redirected flags.
 */
package app.ui

data class PfmAccountsState(
    val pfmAccountsCounters: OperationCounts?,
    val hasSeenTuto: Boolean,
    val hasBeenRedirected: Boolean
)
