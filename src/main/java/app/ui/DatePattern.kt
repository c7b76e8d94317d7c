/*
 * Pairs each date layout name with its pattern string.
 */
package app.ui

enum class DatePattern(val pattern: String) {
    DAY_MONTH_YEAR("dd/MM/yyyy"),
    MONTH_YEAR("mm/yyyy")
}
