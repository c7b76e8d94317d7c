/*
 * Groups one chart point's operations, its date and its base amount.
 */
package app.ui

class PointSummary(
    val entries: kotlin.collections.ArrayList<Operation>,
    val date: CalendarTime,
    val baseAmount: Amount
) {

    @get:JvmName("totalAmount")
    private val total: Amount by lazy {
        Amount(entries
            .filter { it.amount?.currency == baseAmount.currency }
            .sumOf { it.amount?.amount ?: 0.0 },
            baseAmount.currency)
    }

    fun getTotal(): Amount = total
}
