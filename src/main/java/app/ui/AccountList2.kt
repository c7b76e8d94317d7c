/*
 * Holds a list of bank connections as one value object.
 */
package app.ui

class AccountList2(
    val accounts: ArrayList<BankConnectionInfo>
)
