/*
 * Serves cached transaction data as single-item Observables of SuccessResult. The two methods
 * based on transactions return null if a recovery key is given or nothing is cached. Otherwise
 * they wrap the cached objects in different result types. lastTransactions feeds its own
 * observable.
 */
package app.ui

import io.reactivex.Observable
import java.io.Serializable
import java.util.ArrayList

open class TransactionList : Serializable {
  var transactions: RecoveryData? = null

  var lastTransactions: ArrayList<Transaction>? = null

  open fun getPfmOperationsObservable(recoveryKey: String?, updateLastTransactions: Boolean? = null): Observable<SuccessResult>? {
    // Only a first-page request with no recovery key is answered, and only from the cache.
    return if (recoveryKey != null || transactions == null) null else getFirstCachedOperation()
  }

  /**
   * Wraps the cached objects and the recovery key.
   */
  fun getSimpleOperationsObservable(recoveryKey: String?): Observable<SuccessResult>? {
    if (recoveryKey != null || transactions == null) return null
    // If objects is null or not an ArrayList, an empty list is wrapped instead of failing.
    val objects = transactions?.objects as? ArrayList<Operation> ?: arrayListOf<Operation>()
    return Observable.just(SuccessResult(PaginatedOperations(objects, transactions?.recovery_key)))
  }

  protected fun getFirstCachedOperation(): Observable<SuccessResult> {
    val operations = OperationsBuilder()
    operations.objects = transactions?.objects as? ArrayList<CarbonTransaction> ?: arrayListOf<CarbonTransaction>()
    // Missing meta falls back to a PagingInfo of zeros and null.
    operations.meta = transactions?.meta ?: PagingInfo(0, 0, 0, null)
    return Observable.just(SuccessResult(operations))
  }

  fun getLastTransactionsObservable(): Observable<SuccessResult>? {
    return lastTransactions?.let {
      return Observable.just(SuccessResult(PaginatedOperations(it)))
    }
  }
}
