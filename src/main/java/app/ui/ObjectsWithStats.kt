/*
 * Carries bank accounts plus optional transaction statistics; the return code always reads 0 and
 * assignments are discarded.
 */
package app.ui

data class ObjectsWithStats(
    val objects: ArrayList<BankAccount2>,
    val accountStats: TransactionsSummary?
) : ResponseData() {
    override var returnCode: Int
        get() = 0
        set(returnCode) = Unit
}
