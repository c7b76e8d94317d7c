/*
 * Pairs a category summary with a boolean flag; equality covers both.
 */
package app.ui

data class ValueFlag(val value: CategorySummary, val flag: Boolean)
