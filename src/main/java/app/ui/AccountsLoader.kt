/*
 * Combines account statistics with the PFM status and settings streams, marks each account from
 * those two responses, and caches complete account lists under a fixed key. For every successful
 * combination it then starts transaction requests for selected favorite accounts and current
 * favorite cards, and merges their results into one outcome. Each success clears notification
 * fragment entries. Small helpers store and read stats and partial account lists in the default
 * cache.
 */
package app.ui

import io.reactivex.Observable
import io.reactivex.functions.Function3

/**
 * Extends CacheManager, which supplies getDefaultCache for the save and load helpers below.
 */
class AccountsLoader: CacheManager() {

    /**
     * Because combineLatest is used, nothing is emitted until all three sources have emitted, and
     * a new value follows any later emission from any of them.
     */
    fun observeAccounts(): Observable<ApiResult> {
        val pfmRepositoryStream = PfmRepository()
        return Observable.combineLatest(
                AccountStatsRequest(TodayProvider.getToday()).events.map(AccountResponseMapper(true)),
                pfmRepositoryStream.pfmStatus().buildObservable(),
                pfmRepositoryStream.settingsStream().buildObservable(),
                Function3 { accountResult, checkingResult, aggregationResult ->
                    when {
                        // Only an all-success combination reaches this branch, and the accounts
                        // are modified in place.
                        accountResult is SuccessResult && aggregationResult is SuccessResult && checkingResult is SuccessResult -> {
                            (accountResult.response as? PrcResult)?.accountResponse?.let {

                                // hasChecking comes from the settings response and hasAggregation
                                // from the status response; if a cast fails, the flag becomes
                                // false.
                                it.accounts?.forEach {
                                    val settings = aggregationResult.response as? AnalysisSettings
                                    val checking = checkingResult.response as? PfmState
                                    it.hasChecking = settings?.isCheckingActivated ?: false
                                    it.hasAggregation = checking?.isVisible ?: false
                                }
                            }
                            (accountResult.response as? PrcResult)?.let {
                                // Partial results are never cached; a null accountResponse is
                                // stored as an empty AccountList.
                                if (!it.prcWasPartial)
                                    StringCache.cache.put(CacheKey("PFM_ACCOUNTS_CACHE_ID"), it.accountResponse?: AccountList(arrayListOf()))
                            }
                            // Downstream, flatMap casts this AccountList to
                            // AccountList<BankConnectionInfo> before building the requests.
                            SuccessResult((accountResult.response as? PrcResult)?.accountResponse)
                        }
                        // An account error wins first, then the settings error, then the status
                        // error. For example, account success with settings and status errors
                        // returns the settings error.
                        accountResult is ErrorResult -> accountResult
                        aggregationResult is ErrorResult || checkingResult is ErrorResult -> if (aggregationResult is ErrorResult) aggregationResult else checkingResult
                        else -> EmptyResult()
                    }
                }
        )
                .flatMap { it ->
                    when (it) {
                        is SuccessResult ->
                            buildAccountResult(it.response as? AccountList<BankConnectionInfo>)
                        else -> Observable.just(it)
                    }
                }.doOnNext { apiResult ->
                    if (apiResult is SuccessResult) {
                        // This also runs when no transaction request was needed.
                        NotificationRepository().clearFragmentEntries()
                    }
                }
    }

    /**
     * Reads only the cached stats, so it emits at once. Missing stats give a default
     * OperationCounts, and includeChecking false forces the unchecked count to 0.
     */
    fun summarizeStats(includeChecking: Boolean): Observable<ApiResult>{
        val stats = loadAccountStats()
        return Observable.just(
                SuccessResult(
                        stats?.let {
                            OperationCounts(
                                    toCategorizeOperationsCount = it.notCategorizedTransactionCount,
                                    uncheckedOperationsCount = if (includeChecking) it.notCheckedTransactionCount else 0
                            )
                        } ?: OperationCounts()
                )
        )
    }

    private fun buildAccountResult(accountsResult: AccountList<BankConnectionInfo>?): Observable<ApiResult> {
        val collect = arrayListOf<Observable<ApiResult>>()

        // A null list or null accounts leaves collect empty.
        accountsResult?.let { accountList ->
            accountList
                    .accounts
                    ?.filter { it.isSelected }
                    ?.forEach { account ->
                        if (account.isFavorite == true) {
                            // Account-level requests pass no card, so no month is sent.
                            collect.add(createOperation(account).observe())
                        }
                        account
                                .cardsList
                                .filter { it.isFavorite == true }
                                .forEach { outstanding ->
                                    if (outstanding is OrderReference && account.isFirstOutstandingOfCardTheCurrentOutstanding(outstanding)) {
                                        collect.add(
                                                createOperation(account, outstanding).observe()
                                        )
                                    }
                                }
                    }
        }

        return when{
            // When there are no requests, the account list passes through unchanged.
            collect.isEmpty() -> Observable.just(SuccessResult(accountsResult))
            // An empty result wins; an error is passed on only when every request failed
            else -> Observable.zip(collect, {
                when {
                    it.any { ap -> ap is EmptyResult } -> EmptyResult()
                    it.all { ap -> ap is ErrorResult } -> it.first() as ErrorResult
                    else -> {
                        SuccessResult(accountsResult)
                    }
                }
            })
        }
    }

    /**
     * Creates a new repository on each call, and the month is only derived when a card is given.
     */
    private fun createOperation(account: BankConnectionInfo, outstanding: OrderReference? = null): CachedRequest {
        return PfmRepository().pfmTransactions(startPeriod = DeferMode.deferred, account = account, card = outstanding, month = if (outstanding != null) account.getOnGoingMonth("M") else null, useAccountOperations = true)
    }

    /**
     * Overwrites any earlier stats; loadAccountStats reads this key.
     */
    fun saveAccountStats(accountList: TransactionsSummary){
        getDefaultCache().cache.put(
           CacheKey("PFM_ACCOUNTS_STATS_ID"), accountList
        )
    }

    /**
     * Returns null when the key is absent or holds another type.
     */
    fun loadAccountStats(): TransactionsSummary? =
        getDefaultCache().cache[CacheKey("PFM_ACCOUNTS_STATS_ID")] as? TransactionsSummary

    fun savePartialAccount(accountList: AccountList2){
        getDefaultCache().cache.put(
                CacheKey("PFM_ACCOUNT_PARTIAL_ID"), accountList
        )
    }

    /**
     * Unlike loadAccountStats, the cached value is returned uncast.
     */
    fun loadPartialAccount() =
            getDefaultCache().cache[CacheKey("PFM_ACCOUNT_PARTIAL_ID")]
}
