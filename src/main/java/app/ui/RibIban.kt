package app.ui

import app.ui.Account.AccountCategory
import java.io.Serializable

/**
 * One RIB/IBAN of the customer ("rib" element of the RIB list), with the category of the account
 * it belongs to (filled in from the accounts list).
 */
class RibIban : Serializable {
    var webid: String? = null
    var label: String? = null
    var owner: String? = null
    var rawRib: String? = null
    var ribIbanContainer: Iban? = null
    var categoryName: String? = null
    var categoryCode: AccountCategory? = null

    companion object {
        private const val serialVersionUID = 1L
    }
}
