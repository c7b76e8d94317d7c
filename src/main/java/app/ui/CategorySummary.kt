/*
 * Totals for one category over a date range: amount, transaction count and carbon footprint, plus
 * an optional resolved category and percentage shares.
 */
package app.ui

import java.io.Serializable

data class CategorySummary(
    val categoryId: String,
    val dateStart: DateValue,
    val dateEnd: DateValue,
    var money: Money,
    var pfmCategory: Category? = null,
    var amountPercent: Double? = null,
    var carbonFootprintPercent: Double? = null,
    var transactionsCount: Int,
    val carbonFootprint: Double
) : Serializable
