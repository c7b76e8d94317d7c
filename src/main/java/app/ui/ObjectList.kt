/*
 * Response wrapper for bank accounts whose return code always reads 0 and ignores writes.
 */
package app.ui

data class ObjectList(val objects: ArrayList<BankAccount2>) : ResponseData() {
    override var returnCode: Int
        get() = 0
        set(returnCode) = Unit
}
