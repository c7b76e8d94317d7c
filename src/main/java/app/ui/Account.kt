/*
 * Holds the data of one bank account on top of TransactionList, and picks which figures to show
 * from it. It wraps pending operations in an Observable, matches a card's first outstanding
 * against the account's current month, and chooses between amount and balance. The month checks
 * read encDateM and encDateM1, so those must be set before they can match.
 */
package app.ui

import io.reactivex.Observable

open class Account : TransactionList() {
    var appCode = -1
    var amount: Money? = null
    var availableAmount: Money? = null
    var name: String? = null
    var fullLabel: String? = null
    var currency: String? = null
    var balance: Money? = null
    var transactionsToCome: Money? = null
    var ribIban: Iban? = null
    var accountNumber: String? = null
    var externalContractRef: String? = null
    var internalContractRef: String? = null
    var productRef: String? = null
    var owner: String? = null
    var webid: String? = null
    var specificId: String? = null
    open var categoryCode: AccountCategory? = null
    open var categoryName: String? = null
    var footNoteLabel: String? = null
    var footNoteId: String? = null
    var hasAnnouncedTransactions: Boolean? = null
    var hasPendingTransactions: Boolean? = null
    var pendingTransactions: List<DatedOperation>? = null
    var isFavorite: Boolean? = null
    var defaultView: String? = null
    var contract: String? = null
    open var cardsList = arrayListOf<BankAccount>()
    var accountType: String? = null
    // Encours détailles
    open var encDateM: DateValue? = null
    open var encDateM1: DateValue? = null
    open var encAmountM: Money? = null
    open var encAmountM1: Money? = null
    open var hasCharacteristics = false
    var hasNftTab: Boolean? = null
    var manageEpl = false
    var agreedOverdraft: Money? = null
    var productCode: String? = null

    /**
     * Returns null when no pending list was set, so callers can tell an unloaded list from an
     * empty one; otherwise emits one SuccessResult holding the list as a HistoryList.
     */
    fun getPendingOperationObservable(): Observable<SuccessResult>? {
        if (pendingTransactions != null) {
            val result = HistoryList(pendingTransactions ?: arrayListOf<DatedOperation>())
            return Observable.just(SuccessResult(result))
        }
        return null
    }

    /**
     * Compares month strings in yyyy-MM form; if there are no outstandings and encDateM is unset,
     * both sides are null and the result is true.
     */
    fun isFirstOutstandingOfCardTheCurrentOutstanding(ref: OrderReference): Boolean {
        val firstOutstanding = ref.outstandings.firstOrNull()
        return firstOutstanding?.monthString == getOnGoingMonth("M")
    }

    /**
     * Only "M" selects encDateM; any other string selects encDateM1, and an unset date gives null.
     */
    fun getOnGoingMonth(which: String): String? {
        return if (which == "M") encDateM?.format("yyyy-MM") else encDateM1?.format("yyyy-MM")
    }

    /**
     * position gives each category's rank, from 1 for DEPOT to 9 for OTHER.
     */
    enum class AccountCategory(val position: Int) {
        DEPOT(1), CREDITCARD(2), SAVING(3), STOCK(4), INVESTMENT(5), INSURANCE(6), LOANENVELOPS(7), LOAN(8), OTHER(9)
    }

    /**
     * Balance is returned only when withAuthorised is false, balance is set, the balance flag is
     * on and appCode is 1; with the default appCode of -1, amount is always returned, and it may
     * be null.
     */
    fun retrieveAmount(withAuthorised: Boolean): Money? {
        return if (withAuthorised || balance == null || !FeatureFlags.isBalanceEnabled() || appCode != 1) {
            amount ?: null
        } else {
            balance
        }
    }
}
