/*
 * Lists the ways an operations list can be filtered: spendings, incomes, both, or a PFM category.
 */
package app.ui

enum class OperationsFilterType {
    ONLY_SPENDINGS,
    ONLY_INCOMES,
    INCOMES_AND_SPENDINGS,
    PFM_CATEGORY
}
