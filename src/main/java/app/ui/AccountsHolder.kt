/*
 * Response payload holding an optional accounts list that only this class itself can assign.
 */
package app.ui

class AccountsHolder : ResponseData() {
     var accounts: ArrayList<OperationsInfo>? = null
        private set

}
