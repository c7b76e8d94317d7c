/*
 * Loads preferred objects through the memory-cached settings request, then stores each account's
 * transaction page in the shared string cache under a per-account id, plus a separate entry for
 * pending transactions. fetchHasPending reduces account selection to a boolean and turns errors
 * into false.
 */
package app.ui

import io.reactivex.Observable

class TransactionFetcher : CacheManager(){

    override fun getDefaultCache(): AnalyticsStore {
        return StringCache
    }

    /**
     * Removes the same key that fetchTransactions loads under.
     */
    fun clearPreferredStream(){
        getDefaultCache().cache.remove(StreamKey("PREFERRED_OBJECTS_STREAM_ID"))
    }

    fun fetchTransactions(): Observable<ApiResult>{
        val result = loadWithMemoryCache(StreamKey("PREFERRED_OBJECTS_STREAM_ID"), SettingsRequest().events).map({
            // Non-success results, and responses that are not PfmSettings, pass through unchanged
            // to AccountListMapper.
            if (it is SuccessResult) {
                val settings = it.response as? PfmSettings
                settings?.getPreferredObjects()?.forEach { account ->
                    account.type?.let {type->
                        getDefaultCache().cache.put(when(type){
                            AccountType.ACCOUNT -> AccountsProvider().operationsCacheId(account.webid, null)
                            // A missing web id or period becomes an empty string and a missing
                            // order becomes -1 when building the card cache id.
                            AccountType.DEFERREDCARD -> AccountsProvider().cardsOperationsCacheId(account.webid?: "", account.outstandings?.outstanding?.period?: "", account.order?: -1)
                        }, PaginatedOperations(TransactionMapper.mapTransactionPage(account), account.transactionPage?.paginationKey?: ""))
                    }

                    // Only ACCOUNT-type accounts flagged with pending transactions get this entry;
                    // a null pending list is stored as empty.
                    if (account.type == AccountType.ACCOUNT && account.hasPendingTransactions == true){
                        getDefaultCache().cache.put(AccountsProvider().pendingTransactionCacheId(account.webid?: ""), app.ui.HistoryList(account.pendingTransactions?: arrayListOf()))
                    }
                }
            }
            it
        }).map(AccountListMapper())

        return result
    }

    fun fetchHasPending(): Observable<ApiResult>{
        return AccountsProvider().accountsForSelection().map {
            when {
                it is SuccessResult -> {
                    // This is true only when the response is exactly Boolean false and the flag is
                    // on, so a null or non-Boolean response gives false.
                    val hasPendingAccounts = (it.response as? Boolean) == false && FeatureFlags.isPartialAccountProfileEnabled()
                    SuccessResult(hasPendingAccounts)
                }
                // ErrorResult becomes a success of false, while any other result type is returned
                // as it is.
                it is app.ui.ErrorResult -> {
                    SuccessResult(false)
                }
                else -> it
            }
        }
    }
}
