/*
 * Builds the accounts widget's data as one reactive ApiResult stream and merges the latest
 * accounts and credit results in mergeResponses. The accounts side asks fetchHasPending first,
 * then either loads transactions or picks widget accounts (favorites, else depot accounts).
 * buildAccounts turns those accounts into entry sources, and WidgetMerger folds the entries into a
 * list of AccountDetails2. Card entries run through getCardSummary, buildCardSummary and
 * CardTransactionsMapper, and buildCardSummary writes an outstanding amount onto the card for
 * CardSummaryMapper to read. refreshWidgetData marks active streams invalidated, and the last two
 * methods read whether the widget animation was already seen.
 */
package app.ui

import io.reactivex.functions.Function
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import app.ui.Account.AccountCategory

class AccountsWidget : CacheManager() {
    /**
     * Read once when the widget is created, so this instance never sees a later flag change; it
     * gates the account-ready reset in refreshWidgetData and the AccountsLoader source in
     * loadWidgetAccounts.
     */
    private val hasPfmPartial = FeatureFlags.isSdsfApiAccountEnabled()

    fun refreshWidgetData() {
        if (hasPfmPartial) {
            ScreenTracker.setAccountReady(false)
        }
        TransactionFetcher().clearPreferredStream()
        val iterable = StreamCache.activeStreams.keys
        // Sends an INVALIDATED StateResult for each active stream key that is a NestedRecord, the
        // key type createWidgetStream gives its CachedRequest; keys of other types are left out of
        // the call.
        StreamCache.publishResult(StateResult(RefreshState.INVALIDATED), iterable.toList().filterIsInstance<NestedRecord>())
    }

    fun createWidgetStream(eventId: String): CachedRequest {
        // combineLatest emits nothing until both sources have emitted once, then re-merges the
        // latest pair on each later emission from either side; for this reason the disabled
        // branches below emit SuccessResult(null) instead of emitting nothing.
        val observable = Observable.combineLatest(
            accountsObservable(),
            creditEntriesObservable()
        ) { a, b -> mergeResponses(a, b) }
        // The id depends only on eventId, so two calls with the same eventId build ids from the
        // same string.
        val streamId = NestedRecord("WIDGET_STREAM_ID_$eventId")
        return CachedRequest(streamId, observable)
    }

    /**
     * An error beats an empty result, and accountsResult is checked before creditsResult. On success, accounts come first
     * and credit entries after them. A null response, as sent by a disabled source, adds no
     * entries because the safe casts turn it into an empty list.
     */
    private fun mergeResponses(accountsResult: ApiResult, creditsResult: ApiResult): ApiResult {
        if (accountsResult is ErrorResult)  return accountsResult
        if (creditsResult is ErrorResult)  return creditsResult
        if (accountsResult is EmptyResult || creditsResult is EmptyResult) return EmptyResult()
        val accountList = mutableListOf<AccountDetails2>()
        // The accounts response is expected as an ArrayList whose elements are already
        // AccountDetails2; any other response type counts as no accounts.
        val accounts =
            ((accountsResult as SuccessResult).response as? ArrayList<*>).orEmpty() as List<AccountDetails2>
        // The credit response is read as an AccountList, and each of its accounts is wrapped in a
        // new AccountDetails2.
        val credits =
            ((creditsResult as SuccessResult).response as? AccountList<*>)?.accounts.orEmpty().map { AccountDetails2(it) }

        // Example: accounts [A1, A2] and a credit AccountList holding [C1] give [A1, A2,
        // AccountDetails2(C1)].
        accountList.addAll(accounts)
        accountList.addAll(credits)
        return SuccessResult(accountList)
    }

    private fun accountsObservable(): Observable<out ApiResult> {
        // Without the VIEW_ACCOUNTS permission neither loading nor tracking runs, and the merged
        // result then holds only credit entries.
        return if (FeatureFlags.isFeatureEnabled(Permission.VIEW_ACCOUNTS)) {
            accountsWithFallback()
        } else Observable.just(SuccessResult(null))
    }

    private fun creditEntriesObservable(): Observable<out ApiResult> {
        return if (FeatureFlags.isCreditWidgetEnabled()) {
            CreditRepository().fetch(FeatureKey.CREDIT_WIDGET_ENTRIES)
        } else {
            Observable.just(SuccessResult(null))
        }
    }

    /**
     * Loads through [loadAccountsWithErrorHandling] when the access check answers true,
     * else through [loadWidgetAccounts], then tracks the result.
     */
    private fun accountsWithFallback(): Observable<ApiResult> {
        // The response counts as true only when it is a Boolean true; false, null or a non-Boolean
        // value takes the loadWidgetAccounts path, and a non-success result skips loading and is
        // passed on. TrackingAction sees every emitted result but acts only on SuccessResult.
        return TransactionFetcher().fetchHasPending().flatMap { applicationAccessResult ->
            when (applicationAccessResult) {
                is SuccessResult -> if (applicationAccessResult.response as? Boolean == true) {
                    loadAccountsWithErrorHandling()
                } else {
                    // Passing true lets loadWidgetAccounts use AccountsLoader when hasPfmPartial
                    // is on; the error recovery path passes false instead.
                    loadWidgetAccounts(true)
                }
                else -> Observable.just(applicationAccessResult)
            }
        }.doOnNext { apiResult -> TrackingAction(apiResult) }
    }

    /**
     * Loads the accounts and falls back to [loadWidgetAccounts] after logging any error.
     */
    private fun loadAccountsWithErrorHandling(): Observable<ApiResult> {
        // An ErrorResult value and the throwable handled by onErrorResumeNext both end in recoverFromError,
        // which falls back to the widget accounts.
        return TransactionFetcher().fetchTransactions()
            .flatMap { apiResult ->
                when (apiResult) {
                    is ErrorResult -> recoverFromError(apiResult.throwable)
                    else -> Observable.just(apiResult)
                }
            }
            .onErrorResumeNext(Function { recoverFromError(it) })
    }

    private fun recoverFromError(throwable: Throwable?): Observable<ApiResult> {
        // An ErrorResult may carry a null throwable; then nothing goes to ErrorLogger, but the
        // fallback still runs.
        throwable?.let { ErrorLogger(it) }
        // false forces the AccountsProvider source whatever hasPfmPartial is.
        return loadWidgetAccounts(false)
    }

    /**
     * Keeps favorite accounts and accounts with favorite cards; when no account or card
     * has a favorite flag set, the depot accounts are used instead.
     */
    private fun loadWidgetAccounts(isFromListCodeInfo: Boolean): Observable<ApiResult> {
            // AccountsLoader is used only when hasPfmPartial and the caller's flag are both true.
            val accounts = if (hasPfmPartial && isFromListCodeInfo) {
                AccountsLoader().observeAccounts()
            } else {
                AccountsProvider().accountsStreamRequest().observe()
            }
        return accounts.flatMap { apiResult ->
            when (apiResult) {
                is SuccessResult -> {
                    // Only accounts that BundleHelper reports as eligible accounts or eligible
                    // products take part in the favorite check and the final choice.
                    val allAccounts = (apiResult.response as? AccountList<*>)?.accounts
                        .orEmpty()
                        .filter {
                            BundleHelper.isEligibleAccount(it) || BundleHelper.isEligibleProduct(it)
                        }

                    // An account counts here only when its own flag and every card flag are null;
                    // an account with no cards passes the card test, since all on an empty list is
                    // true.
                    val nonFavoriteCount = allAccounts.count { account ->
                        (account.cardsList.all { it.isFavorite == null }) &&
                                account.isFavorite == null
                    }
                    // Depot mode needs every eligible account to have no flag set at all, so an
                    // explicit false also turns it off. Example: one eligible account with
                    // isFavorite false and no cards gives a count of 0 against a size of 1, so the
                    // favorites branch runs, keeps nothing, and buildAccounts emits an empty
                    // SuccessResult. An empty eligible list gives 0 == 0 and takes the depot
                    // branch.
                    val shouldUseDepotAccounts = (nonFavoriteCount == allAccounts.size) &&
                            allAccounts.none { account ->
                                account.isFavorite == true || account.cardsList.any {
                                    it.isFavorite == true
                                }
                            }
                    val accounts = if (shouldUseDepotAccounts) {
                        allAccounts.filter {
                            it.categoryCode == AccountCategory.DEPOT
                        }
                    } else {
                        allAccounts.filter {
                            it.isFavorite == true ||
                                    it.cardsList.any { card ->
                                        card.isFavorite == true
                                    }
                        }
                    }
                    // buildAccounts needs the mode as well, since it decides both which accounts
                    // get their own entry and how card summaries are chosen.
                    buildAccounts(accounts, shouldUseDepotAccounts)
                }
                else -> {
                    // Errors and empty results from the account source are passed on as they are.
                    Observable.just(apiResult)
                }
            }
        }
    }

    /**
     * Builds one source per widget entry; with [shouldUseDepotAccounts] at most two entries are kept.
     */
    private fun buildAccounts(accounts: List<Account>, shouldUseDepotAccounts: Boolean): Observable<ApiResult> {
        // Entries are added in account order, and WidgetMerger keeps that order in the final list.
        val accountsObs = mutableListOf<Observable<out ApiResult>>()
        for (account in accounts) {
            // Example: a depot account with transactions and both monthly amounts and dates set
            // yields its transaction entry and the "M" summary; the "M-1" summary is then stopped
            // by the size check below, and later accounts by this continue.
            if (accountsObs.size >= 2 && shouldUseDepotAccounts) continue
            // In favorites mode an account kept only for a favorite card gets no account entry,
            // only the card summaries below.
            if (account.isFavorite == true || shouldUseDepotAccounts) {
                // An account without transactions still gets an entry, holding the account with no
                // operations.
                if (BundleHelper.hasTransactions(account)) {
                    // A transactions observable already held by the account is reused; otherwise
                    // the provider stream is asked, and it drops operations with information
                    // unless upcoming transactions are enabled.
                    val transactionObservable = account.getLastTransactionsObservable()
                            ?: AccountsProvider().accountTransactionsStream(
                                    account = account,
                                    removeOperationsWithInformation = !FeatureFlags.isUpcomingTransactionsEnabled()
                            ).observe()
                    // Only successful transaction results become account details; errors and empty
                    // results reach WidgetMerger as they are and decide the whole result there.
                    accountsObs.add(transactionObservable
                            .flatMap { apiResult ->
                                if (apiResult is SuccessResult) {
                                    loadAccountTransactions(account, apiResult)
                                } else {
                                    Observable.just(apiResult)
                                }
                            })
                } else {
                    accountsObs.add(Observable.just(SuccessResult(AccountDetails2(account))))
                }
            }
            if (shouldUseDepotAccounts) {
                // The amount field is what is tested, but the summary is built from the matching
                // date, so an amount without a date adds nothing.
                if (account.encAmountM != null && accountsObs.size < 2) {
                    account.encDateM?.let {
                        accountsObs.add(getCardSummary(account, null, it, "M"))
                    }
                }
                if (account.encAmountM1 != null && accountsObs.size < 2) {
                    account.encDateM1?.let {
                        accountsObs.add(getCardSummary(account, null, it, "M-1"))
                    }
                }
            } else {
                // Only favorite cards are summarised, each at most once, because the M and M-1
                // cases below exclude each other.
                val favoriteCards = account.cardsList.filter { it.isFavorite == true }
                for (card in favoriteCards) {
                    // The month comes from the first outstanding whose getAmount() is non-null and
                    // whose isNull() is false; a card with no such outstanding gets no summary.
                    val firstValue = card.outstandings.firstOrNull {
                        it.getAmount()?.isNull() == false
                    } ?: continue
                    // The current month M is tested before M-1; an outstanding from neither month
                    // adds nothing.
                    when {
                        BundleHelper.isSameMonth(firstValue.getMonth(), account.encDateM) -> {
                            account.encDateM?.let {
                                accountsObs.add(getCardSummary(account, card, it, "M"))
                            }
                        }

                        BundleHelper.isSameMonth(firstValue.getMonth(), account.encDateM1) -> {
                            account.encDateM1?.let {
                                accountsObs.add(getCardSummary(account, card, it, "M-1"))
                            }
                        }
                    }
                }
            }
        }
        // With no entries a single SuccessResult() is emitted; otherwise combineLatest waits until
        // every entry has emitted once and re-merges on each later emission.
        return if (accountsObs.isEmpty()) {
            Observable.just(SuccessResult())
        } else {
            Observable.combineLatest(accountsObs) {
                WidgetMerger(it)
            }
        }
    }

    private fun loadAccountTransactions(account: Account, apiResult: SuccessResult): Observable<ApiResult> {
        val operations = apiResult.response
        // Any response other than PaginatedOperations yields the account with an empty operation
        // list.
        if (operations is PaginatedOperations) {
            if (FeatureFlags.isUpcomingTransactionsEnabled()) {
                // Operations whose amount is non-null with isNull() false form the balance list
                // and the rest form the upcoming list; partition keeps the received order in both.
                val partition = operations.operations.partition { it.amount?.isNull() == false }
                val upcomingTransactions = ArrayList<Operation>(partition.second)
                val disponibleBalanceTransactions = ArrayList<Operation>(partition.first)
                // Only with pending transactions is the balance list re-sorted.
                // LastTransactionComparator with DateComparator puts the newest date first and, on
                // equal dates, a DatedOperation before other operations; the upcoming list keeps
                // the received order.
                if (account.hasPendingTransactions == true) {
                    disponibleBalanceTransactions.sortWith(
                        LastTransactionComparator(DateComparator())
                    )
                }
                return Observable.just(
                    SuccessResult(
                        AccountDetails2(
                            account,
                            operations = disponibleBalanceTransactions,
                            operationsWithInformation = upcomingTransactions
                        )
                    )
                )
            } else {
                // With upcoming transactions disabled, every operation stays in one list and no
                // upcoming list is set.
                val sortedOperations = ArrayList<Operation>(operations.operations)
                if (account.hasPendingTransactions == true) {
                    sortedOperations.sortWith(
                        LastTransactionComparator(DateComparator())
                    )
                }
                return Observable.just(
                    SuccessResult(
                        AccountDetails2(
                            account,
                            operations = sortedOperations,
                            operationsWithInformation = null
                        )
                    )
                )
            }
        } else {
            val operations = ArrayList<Operation>()
            if (account.hasPendingTransactions == true) {
                operations.sortWith(
                    LastTransactionComparator(DateComparator())
                )
            }
            return Observable.just(
                SuccessResult(
                    AccountDetails2(
                        account,
                        operations = operations,
                        operationsWithInformation = null
                    )
                )
            )
        }
    }

    private fun getCardSummary(account: Account, card: BankAccount?, date: CalendarTime, month: String): Observable<out ApiResult> {
        // The card's own observable is used when it returns one; the depot path passes no card and
        // so always builds the summary.
        return card?.getAccountHolderObservable(account, date, month)
                ?: buildCardSummary(account, card, date, month)
    }

    private fun buildCardSummary(account: Account, card: BankAccount?, date: CalendarTime, month: String): Observable<ApiResult> {
        // A BankConnectionInfo account or a missing card makes the provider fetch the card list
        // for the month label; otherwise the selected card alone is wrapped as a CardList.
        val stream: Observable<out ApiResult> = if (account is BankConnectionInfo || card == null) {
            AccountsProvider().cardsStream(account, month).observe()
        } else {
            // first throws NoSuchElementException when no outstanding has a month equal to date's
            // month.
            val outStandingInfo = card.outstandings.first {
                val outstandingMonth = it.getMonth()
                outstandingMonth != null &&
                        BundleHelper.monthOf(outstandingMonth) == BundleHelper.monthOf(date)
            }
            // This writes onto the shared card object, and CardSummaryMapper later reads
            // card.amount into CardSpending.
            card.amount = outStandingInfo.getAmount()
            Observable.just(
                SuccessResult(
                    CardList(
                        arrayListOf(card)
                    )
                )
            )
        }
        // Argument order matters: the month label goes to currentOrPreviousMonth, and date goes to
        // the mapper's month parameter.
        return stream.flatMap { apiResult -> CardTransactionsMapper(account, month, card, date)(apiResult) }
    }

    fun hasSeenWidgetAnimation(): Boolean {
        // A null from getValue is treated as seen, so this returns false only when a false value
        // comes back.
        return PreferencesHelper.getValue(
            "HAS_SEEN_WIDGET_ANIMATION",
            TypeToken.get(Boolean::class.javaObjectType), true
        ) ?: true
    }

    /**
     * The animation is needed when the flag is on and the encrypted per-user value is not true;
     * with no user id the lookup is skipped and the value counts as not seen.
     */
    fun isAccountsWidgetAnimationNeeded() =
        FeatureFlags.isWidgetAnimationEnabled() &&
                PreferencesHelper.getUserId()
                    ?.let { SecurePreferences.getStorage().readEncryptedValue(
                        "HAS_SEEN_WIDGET_ANIMATION",
                        it,
                        TypeToken.get(Boolean::class.javaObjectType) )
                    } != true
}
