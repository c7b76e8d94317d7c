/*
 * Dated entry holding a period amount, where an explicitly set amount or month overrides the
 * inherited mnt and date values.
 */
package app.ui

class PeriodAmount : DatedEntry() {

    /*-----------------------------------------------------------------------------------------------------*/
    /* Definitions                                                                                         */
    /*-----------------------------------------------------------------------------------------------------*/

    private var amountValue: Money? = null
    private var monthValue: DateValue? = null

    /*-----------------------------------------------------------------------------------------------------*/

    fun getAmount(): Money? =
        amountValue ?: mnt

    fun setAmount(amount: Money?) {
        amountValue = amount
    }

    /**
     * Falls back to the inherited date when no month was set; setting null restores that fallback.
     */
    fun getMonth(): DateValue? =
        monthValue ?: date

    fun setMonth(month: DateValue?) {
        monthValue = month
    }

    /** The month as "yyyy-MM" (the format of Account.getOnGoingMonth), or null without a month. */
    val monthString: String?
        @JvmName("monthStringOrNull") get() = getMonth()?.format(OUTSTANDING_DATE_FORMAT)

    /**
     * Uses a literal yyyy-MM pattern, whereas monthString uses OUTSTANDING_DATE_FORMAT; both
     * return null without a month.
     */
    fun getMonthString(): String? =
        getMonth()?.format( "yyyy-MM")

    /**
     * Only this class may assign it, and none of its methods do.
     */
    var period: String? = null
        private set

    /*-----------------------------------------------------------------------------------------------------*/

}
