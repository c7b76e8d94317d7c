/*
 * Single-constant enum that PfmSelectionService sends as the transaction state filter.
 */
package app.ui

enum class CheckMode {
    unchecked
}
