/*
 * Holds optional bank identifiers and a currency, and renders them as one space-separated string.
 */
package app.ui

import java.io.Serializable

class BankAccountDetails : Serializable {
    var bankCode: String? = null
    var branchCode: String? = null
    var accountNumber: String? = null
    var key: String? = null
    var currency: String? = null

    override fun toString(): String {
        // Parts join as bank code, branch code, account number, key, skipping blank ones. With
        // bankCode "B", branchCode blank, accountNumber "N" and key "K", the result is "B N K".
        var toReturn: String = accountNumber ?: ""
        if (!branchCode.isNullOrBlank()) {
            toReturn = "$branchCode $toReturn"
        }
        if (!bankCode.isNullOrBlank()) {
            toReturn = "$bankCode $toReturn"
        }
        if (!key.isNullOrBlank()) {
            toReturn += " $key"
        }
        return toReturn
    }
}
