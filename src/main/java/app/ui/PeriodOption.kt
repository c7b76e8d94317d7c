/*
 * Lists the period filter choices, each paired with its title string.
 */
package app.ui

enum class PeriodOption (val periodTitleId : Int) {
    ONE_MONTH (R.string.pfm_filter_one_month),
    THREE_MONTHS (R.string.pfm_filter_three_months),
    CUSTOM (R.string.pfm_filter_customized)
}
