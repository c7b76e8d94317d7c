/*
 * Shows a loan's scheduled payments under the account name and balance. The request comes from
 * LoanStreamProvider, and getItemsFrom takes echeances from a LoanDetailsResponse, passing other
 * responses to AccountOperationsFragment.
 */
package app.ui

import java.util.ArrayList

class LoanAccountInfo : AccountOperationsFragment() {

    override fun getTitle(): String? {
        return account?.name
    }

    override fun createSummary(): ActionItem5? {
        return account?.retrieveAmount(false)?.let {
            ActionItem5(it)
        }
    }

    override fun createRequest(force: Boolean): CachedRequest {
        return LoanStreamProvider().getStream(account)
    }

    override fun getItemsFrom(objects: Any?): ArrayList<out Operation> {
        return if (objects is LoanDetailsResponse) (objects.objects as Loan).echeances!!
        else super.getItemsFrom(objects)
    }

    companion object
}
