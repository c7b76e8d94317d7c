/*
 * Card account whose number comes from the raw value of its card RIB when one is set, otherwise
 * from the parent's stored number.
 */
package app.ui

class CardAccount : BankAccount() {
    @JvmField
    var cardAccountRIB: Iban? = null
    var operations: ArrayList<LocatedItem>? = null

    @JvmField
    var index: Int = -1

    override var number: String?
        get() = if (cardAccountRIB == null) super.number else cardAccountRIB?.rawValue
        set(value) {
            super.number = value
        }
}
