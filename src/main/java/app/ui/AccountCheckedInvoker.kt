/*
 * Sends a list item's checked state for one account to PfmSelectionService.updateSelection, keyed
 * by the account's webid.
 */
package app.ui

class AccountCheckedInvoker(private val pfmAccount: BankConnectionInfo,
                            private val item: CheckableListItem) : (PfmSelectionService) -> Unit {

    /**
     * A null webid is sent as an empty string, so the call is still made.
     */
    override fun invoke(it: PfmSelectionService) = it.updateSelection(pfmAccount.webid ?: "", item.isChecked)
}
