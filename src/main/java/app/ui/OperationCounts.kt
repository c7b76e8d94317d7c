/*
 * Holds two operation counts, both defaulting to zero when not supplied.
 */
package app.ui

data class OperationCounts(val toCategorizeOperationsCount: Int = 0, val uncheckedOperationsCount: Int = 0)
