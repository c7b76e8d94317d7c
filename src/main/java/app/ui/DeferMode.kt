/*
 * Single-constant enum that PfmSelectionService passes as the transaction type and excluded type
 * filters.
 */
package app.ui

enum class DeferMode {
    deferred
}
