/*
 * Serializable data holder: a non-null rib that defaults to an empty BankAccountDetails, plus four
 * nullable fields.
 */
package app.ui

import java.io.Serializable

class BankAccountInfo : Serializable {
    val rib: BankAccountDetails = BankAccountDetails()
    var ribIbanContainer: Iban? = null
    var accountDomiciliation: String? = null
    var bic: String? = null
    var detailedOwner: String? = null
}
