/*
 * Selects an account on the PfmSelectionService it receives by passing the stored, possibly null,
 * BankConnectionInfo to selectByWebid.
 */
package app.ui

class AccountAttach(private val account: BankConnectionInfo?) : (PfmSelectionService) -> Unit {

    override fun invoke(it: PfmSelectionService) = it.selectByWebid(account)
}
