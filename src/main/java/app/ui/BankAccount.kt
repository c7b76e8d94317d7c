/*
 * Holds an account's amount, contract, holder, number, type, favourite flag and outstandings on
 * top of TransactionList, and builds single-shot observables from its cached transaction data.
 */
package app.ui

import io.reactivex.Observable

open class BankAccount : TransactionList() {

    open var amount: Money? = null
    open var contract: String? = null
    open var holder: String? = null
    open var number: String? = null
    var isFavorite: Boolean? = null
    open var type: String? = null

    var outstandings: ArrayList<PeriodAmount> = ArrayList()

    // __________
    // Functions
    // __________

    override fun getPfmOperationsObservable(id: String?, refresh: Boolean?): Observable<SuccessResult>? {
        // Uses the cached operation only when no id is given and refresh is null or true; an id or
        // refresh=false yields null.
        return if (id == null && refresh != false) {
            getFirstCachedOperation()
        } else {
            null
        }
    }

    fun getAccountHolderObservable(account: Account, date :DateValue, label :String): Observable<SuccessResult>? {
        // Yields null rather than an empty observable when lastTransactions is absent.
        return if (lastTransactions != null) {
            Observable.just(SuccessResult(
                AccountDetails2(account, lastTransactions, null,
                CardSpending(this, date, label, amount)
                )
            ))
        } else {
            null
        }
    }

    /**
     * A null isFavorite counts as false.
     */
    fun isForCurrentMonthMovement(onGoingMonth: String?, bankConnectionInfo: BankConnectionInfo): Boolean {
        return (onGoingMonth != null && onGoingMonth == bankConnectionInfo.getOnGoingMonth("M"))
        && this.transactions != null && this.isFavorite == true
    }

}
