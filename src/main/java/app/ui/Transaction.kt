/*
 * Adapts a transaction record to Operation: the overridden amount, date and labels read from the
 * constructor values, and their setters ignore any assignment.
 */
package app.ui

data class Transaction(
    /**
     * Returns The transactions date.
     */
    val dateTransaction: CalendarTime,
    /**
     * Returns transactions labels.
     */
    val labelList: ArrayList<Label>,
    /**
     * returns the Money of the deposit.
     */
    val money: Amount?

) : Operation() {

    override var amount: Amount?
        get() = money
        set(_) {}

    override var date: CalendarTime
        get() = dateTransaction
        set(_) {}

    /**
     * Builds a fresh list of label texts on each read, so changes to the returned list never reach
     * labelList.
     */
    override var labels: ArrayList<String>
        get() {
            val labels: ArrayList<String> = ArrayList()
            labelList.forEach {
                labels.add(it.label)
            }
            return labels
        }
        set(_) {}
}
