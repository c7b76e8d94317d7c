/*
 * Groups categories, their summaries and an optional, reassignable period into one Serializable
 * value.
 */
package app.ui

import java.io.Serializable

data class PfmData(
    val pfmCategories: List<Category>,
    val pfmCategoryStatsList: List<CategorySummary>,
    var pfmPeriodContainer: PeriodRange? = null
) : Serializable
