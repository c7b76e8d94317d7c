/*
 * Builds RxJava streams of ApiResult for accounts, account and card transactions, cards, bank
 * connections and a refresh notification, each wrapped in a CachedRequest whose key is a constant
 * prefix joined by spaces to the arguments. Most chains start from accountsStream or
 * pfmActivatedStream, then branch on FeatureFlags and on whether PFM is activated and the account
 * is a selected BankConnectionInfo. Selected accounts are served by PfmRepository; the others go
 * through request classes whose events are cached via the inherited getCache. At every step, any
 * result other than SuccessResult is passed on unchanged, so errors and empty results reach the
 * subscriber. The chains share state through ScreenTracker's account-ready flag, which
 * accountsStream reads and resets, and through StreamCache, which refreshAccounts uses to
 * invalidate active streams.
 */
package app.ui

import android.os.Bundle
import io.reactivex.Observable
import io.reactivex.Observable.just
import io.reactivex.functions.BiFunction
import java.util.ArrayList

/**
 * Accounts provider: accounts, operations, cards and their caches.
 */

class AccountsProvider : CacheManager() {

    /**
     * Supplies the store that the CacheManager base class asks for; here that store is the
     * StringCache object.
     */
    override fun getDefaultCache(): AnalyticsStore = StringCache

    /** Clears cache from [AccountsLoader], [CreditRepository] and any other repositories being cleared. */
    fun clearCaches() {
        PfmRepository().clearAllCaches()
        AccountsLoader().loadPartialAccount()
        // The credit repository is asked to clean its cache only while the clean-cache flag is on.
        // Otherwise that cache is left untouched, while the PFM caches above are always cleared.
        if (FeatureFlags.isCleanCacheEnabled()) {
            CreditRepository()
                    .processFeature(FeatureTask.CLEAN_CACHE)
        }
        // Runs after all the clearing calls above have been issued.
        ScreenTracker.markReady()
    }

    /** Refresh all streams with accounts. */
    fun refreshAccounts() {
        // forceRefresh = true makes the PFM-activated branch of accountsStream request a refresh
        // from pfmAccounts, whatever ScreenTracker's ready flag says.
        val cached = CachedRequest(StreamKey(STREAM_ACCOUNTS), accountsStream(forceRefresh = true))
        // toList copies the active keys before filtering. Only StreamId and TransactionFilter keys
        // are kept, and NestedRecord keys are dropped even when they also match one of the first
        // two types.
        val inactiveStreams = StreamCache.activeStreams.keys
                .toList()
                .filter { it is StreamId || it is TransactionFilter }
                .filterNot { it is NestedRecord }
        // The forced accounts request and the selected keys go into invalidate together, and its
        // result is handed to requestStream.
        StreamCache.requestStream(StreamCache.invalidate(cached, inactiveStreams))
        if (FeatureFlags.isNotificationsEnabled()) {
            NotificationRepository().clearFragmentEntries()
        }
    }

    /**
     * @param webId account by id.
     * @return [CachedRequest] that provides [Account].
     */
    fun accountStreamById(webId: String): CachedRequest {
        // Joining the prefix and webId with a space gives every account id its own cache entry,
        // for example "ACCOUNT_STREAM_ID w1" for webId w1.
        val id = StreamKey("$STREAM_ACCOUNT $webId")
        val stream = accountsStream().map {
            if (it is SuccessResult) {
                // The response is cast to AccountList without a check. If no account's webid
                // equals webId, the result is a success carrying null, not an error.
                SuccessResult((it.response as AccountList<Account>).accounts.firstOrNull { account -> account.webid == webId })
            } else {
                it
            }
        }
        return CachedRequest(id, stream)
    }

    /**
     * @return list of [Account]
     */
    fun accountsStreamRequest(): CachedRequest {
        // Uses the default forceRefresh = false, so whether this refreshes depends on
        // ScreenTracker, as described in accountsStream.
        return CachedRequest(StreamId(STREAM_ACCOUNTS),
                accountsStream())
    }

    /**
     * Picks one of three sources from the flags. With accounts refresh on, it reads the PFM
     * status: an activated status loads PFM accounts, and an inactive one falls back to the cached
     * accounts request. With refresh off and offline on, only the cache is used. With both off, an
     * empty list is emitted. For example, a successful status with isActivated false leads to
     * accountsCache().
     */
    private fun accountsStream(forceRefresh: Boolean = false): Observable<out ApiResult> =
            if (FeatureFlags.isAccountsRefreshEnabled(true)) {
                PfmRepository().pfmStatus().stream
                        .flatMap {
                            if (it is SuccessResult) {
                                // A refresh happens when the caller forces it or when
                                // ScreenTracker reports the account as ready. The refresh request
                                // is cleared on every successful status, even when no refresh
                                // follows.
                                val isRefresh = forceRefresh || ScreenTracker.isAccountReady()
                                ScreenTracker.clearRefreshRequest()
                                val status = it.response as PfmState
                                if (status.isActivated) {
                                    PfmRepository().pfmAccounts(isRefresh, false).stream
                                } else {
                                    accountsCache()
                                }
                            } else {
                                just(it)
                            }
                        }
                        .doOnNext {
                            // Every success from the chosen inner stream resets the ready flag to
                            // false. A later call without forceRefresh therefore does not refresh
                            // until ScreenTracker reports ready again.
                            if (it is SuccessResult) {
                                ScreenTracker.setAccountReady(false)
                            }
                        }
            } else if (FeatureFlags.isOfflineEnabled()) {
                accountsCache()
            } else {
                // The empty AccountList keeps the unchecked AccountList casts in the callers valid
                // when both flags are off.
                just(SuccessResult(AccountList(ArrayList<Account>())))
            }

    /**
     * Attaches bank connections to the accounts when the first account is selected and at least
     * one account has a connection id. Example: [selected A with bankConnectionId 7, manual B]
     * qualifies, and A gets connection 7 if it is present in the response.
     */
    fun bankConnectionsStream(): CachedRequest {
        val id = StreamId(STREAM_BANK_CONNECTIONS)
        val stream = accountsStreamRequest().stream
                .flatMap {
                    if (it is SuccessResult) {
                        val accountList = it.response as AccountList<Account>
                        // Only accounts that are not manual ones get their bank connection attached
                        val isCard = isSelectedAccount(accountList.accounts.firstOrNull()) &&
                                accountList.accounts.any { account -> !account.isManualAccount() }

                        // When the flag is off or the condition fails, the list is passed on as it
                        // came, with no connection request.
                        if (FeatureFlags.isBankConnectionsEnabled() && isCard) {
                            PfmRepository().bankConnections().map { result ->
                                if (result is SuccessResult) {
                                    // A response that is not Connections leaves connections null,
                                    // and each non-manual account then gets a null bankConnection.
                                    val connections = (result.response as? Connections)?.objects as ArrayList<BankConnection>?
                                    accountList.accounts.filterIsInstance<BankConnectionInfo>().forEach { account ->
                                        if (!account.isManualAccount()) {
                                            // Takes the first connection whose id equals the
                                            // account's bankConnectionId. With no match, the field
                                            // is set to null rather than keeping an earlier value.
                                            val conn = connections?.firstOrNull { conn ->
                                                (conn.id == account.bankConnectionId)
                                            }
                                            account.bankConnection = conn
                                        }
                                    }
                                    // The same accountList instance is emitted, so the accounts it
                                    // holds are changed in place.
                                    SuccessResult(accountList)
                                } else {
                                    // A failed connections request replaces the accounts success
                                    // with its own result.
                                    result
                                }
                            }
                        } else {
                            just(SuccessResult(accountList))
                        }
                    } else {
                        just(it)
                    }
                }
        return CachedRequest(id, stream)
    }

    /**
     * The id is built from paginationKey, isHotStream and removeOperationsWithInformation;
     * youngProductCodes is not part of it.
     */
    fun transactionStream(youngProductCodes: ArrayList<String>,
                          paginationKey: String? = null,
                          isHotStream: Boolean = false,
                          removeOperationsWithInformation: Boolean = true): CachedRequest {
        val id = StreamId("$STREAM_ACCOUNT_TRANSACTION $paginationKey $isHotStream $removeOperationsWithInformation")

        val stream = accountsStream()
                .map {
                    if (it is SuccessResult) {
                        val accountList = it.response as? AccountList<Account>
                        // Picks the first account whose productCode appears in youngProductCodes,
                        // or null if none matches.
                        val account = accountList?.accounts?.firstOrNull { account -> account.productCode in youngProductCodes }
                        SuccessResult(ModelPair(account))
                    } else {
                        it
                    }
                }
                .flatMap {
                    if (it is SuccessResult) {
                        // With no matching account, first is null, so accountTransactionsStream
                        // returns its programming-error result and this chain emits that error.
                        with(it.response as? ModelPair) {
                            accountTransactionsStream(paginationKey, this?.first, isHotStream, removeOperationsWithInformation)
                                    .sharedStream
                                    .map { result ->
                                        if (result is SuccessResult) {
                                            // The page is written into the pair's second slot, and
                                            // the same pair object is emitted, now holding both
                                            // the account and its operations.
                                            this?.second = result.response as? PaginatedOperations
                                            SuccessResult(this)
                                        } else {
                                            result
                                        }
                                    }
                        }
                    } else {
                        just(it)
                    }
                }

        return CachedRequest(id, stream)
    }

    fun youngTransactionStream(youngProductCodes: ArrayList<String>): CachedRequest {
        // The key is the bare prefix, so every call shares one key whatever codes are passed.
        // Unlike transactionStream, this emits only the account pair with no operations.
        val id = StreamId("$STREAM_ACCOUNT_TRANSACTION")

        val stream = accountsStream()
                .map {
                    if (it is SuccessResult) {
                        val accountList = it.response as? AccountList<Account>
                        val account = accountList?.accounts?.firstOrNull { account -> account.productCode in youngProductCodes }
                        SuccessResult(ModelPair(account))
                    } else {
                        it
                    }
                }

        return CachedRequest(id, stream)
    }

    /**
     * Chooses the source in this order: a null account gives an error; an account accepted by the
     * app-code check gets credit operations; an account with appCode 10 that is not
     * selected-and-enabled gets the card detail's transactions; any other account gets regular
     * operations merged with pending ones.
     */
    fun accountTransactionsStream(paginationKey: String? = null,
                                  account: Account?,
                                  isHotStream: Boolean = false,
                                  removeOperationsWithInformation: Boolean = true): CachedRequest {
        val isGecAllowed = PdfLauncher.AppCodeChecker.isAppCodeAllowed(account)
        val isGalleryEnabled = account?.appCode == 10
        val id = if (isHotStream) {
            // A hot stream of a BankConnectionInfo account gets a TransactionFilter key tagged
            // with its webid, which refreshAccounts keeps among the keys it invalidates.
            AccountsProvider().accountTransactionStreamId(account)
        } else {
            StreamId("$STREAM_ACCOUNT_TRANSACTION ${account?.webid} $paginationKey $removeOperationsWithInformation}")
        }
        val stream = if (account == null) {
            just(ErrorResult(returnMessage = getString(R.string.programming_error)))
        } else if (isGecAllowed) {
            // Credit operations are cached per webid. The account goes to the credit repository
            // serialized in a Bundle under "ACCOUNT_EXTRA".
            getCache(cacheKey = StreamId("$STREAM_GEC_ACCOUNTS_CACHE ${account.webid}"),
                    stream = CreditRepository().fetch(FeatureKey.CREDIT_OPERATIONS,
                            Bundle().withSerializable("ACCOUNT_EXTRA", account)))
        } else if (isGalleryEnabled && !isSelectedAndEnabled(account)) {
            // The card detail's transactions become a single page built without a pagination key.
            AccountsProvider().iCardStream(account).stream
                    .map {
                        if (it is SuccessResult && it.response is CardDetailResponse) {
                            val transactions = (it.response as CardDetailResponse).objects.transactions
                            SuccessResult(PaginatedOperations(transactions))
                        } else {
                            it
                        }
                    }
        } else {
            transactionsWithPending(paginationKey, account)
                    .map {
                        // Filtering applies only to a successful PaginatedOperations while the
                        // notifications flag is on and the caller asked for it. Every other result
                        // passes unchanged.
                        if (it is SuccessResult && it.response is PaginatedOperations
                                && FeatureFlags.isNotificationsEnabled() && removeOperationsWithInformation) {
                            val operationResult = it.response as? PaginatedOperations
                            if (operationResult != null) {
                                // The filtered list replaces the operations of the same page
                                // object, and a page whose list was null gets an empty list.
                                val filteredTransactions = operationResult.operations
                                        ?.let { operations -> filterByAmount(operations) }
                                        ?: ArrayList()
                                operationResult.operations = filteredTransactions
                            }
                            SuccessResult(operationResult)
                        } else {
                            it
                        }
                    }
        }

        return CachedRequest(id, stream)
    }

    private fun transactionsWithPending(paginationKey: String?, account: Account): Observable<ApiResult> {
        // The source of the operations page is chosen in pendingAwareTransactions.
        val operations = pendingAwareTransactions(paginationKey, account)
        // Pending operations are only loaded for the first page (null key) of an account flagged
        // with pending transactions. Otherwise an empty success stands in.
        val pending = if (account.hasPendingTransactions == true && paginationKey == null) {
            pendingOperations(account)
        } else {
            just(SuccessResult())
        }
        // Emits nothing until both sides have emitted, then each side's latest on every item.
        return Observable.combineLatest(operations, pending,
                BiFunction<ApiResult, ApiResult, ApiResult> { operationsResult, pendingResult ->
                    combineTransactionResults(operationsResult, pendingResult)
                })
    }

    /**
     * An EmptyResult on either side wins over data on the other, so an empty page drops pending
     * operations too. When only the pending side fails, operationsResult goes through as a success without any
     * pending entries.
     */
    private fun combineTransactionResults(operationsResult: ApiResult, pendingResult: ApiResult): ApiResult {
        // An error on either side keeps the first result as it is
        val result = if (operationsResult is ErrorResult || pendingResult is ErrorResult) {
            operationsResult
        } else if (operationsResult is EmptyResult || pendingResult is EmptyResult) {
            EmptyResult()
        } else {
            val paginatedOperations = (operationsResult as? SuccessResult)?.response as? PaginatedOperations
            val pendingOperations = (pendingResult as? SuccessResult)?.response as? HistoryList

            // Pending operations go first
            val objects = ArrayList<Operation>()
            // Example: pending [p1] and a page [o1, o2] give [p1, o1, o2]. An empty SuccessResult
            // from the pending side has no HistoryList, so only the page's operations are kept.
            objects.addAll(pendingOperations?.objects.orEmpty())
            objects.addAll(paginatedOperations?.operations.orEmpty())
            // The merged list is written into the page object it came from, not a copy. If operationsResult held
            // no PaginatedOperations, the merged list is dropped and the success carries null.
            paginatedOperations?.operations = objects
            SuccessResult(paginatedOperations)
        }
        return result
    }

    /**
     * Selected accounts with PFM activated read PFM transactions that include account operations.
     * Every other account reads the simple operations, whose source is chosen in simpleOperations.
     */
    private fun pendingAwareTransactions(paginationKey: String?, account: Account): Observable<ApiResult> {
        return cardSelectionCheckAll(account)
                .flatMap {
                    if (it is SuccessResult) {
                        val operations = if (it.response as Boolean) {
                            val page = try {
                                // The key goes in both as an integer offset and as a cursor. "20"
                                // gives offset 20 and cursor "20"; "abc" fails to parse, so offset
                                // is null while cursor stays "abc".
                                paginationKey?.toInt()
                            } catch (e: Throwable) {
                                null
                            }
                            PfmRepository().pfmTransactions(startPeriod = DeferMode.deferred,
                                    account = account as? BankConnectionInfo,
                                    offset = page,
                                    cursor = paginationKey, useAccountOperations = true).stream
                        } else {
                            simpleOperations(account, paginationKey)
                        }
                        // A PagedOperations response is changed into PaginatedOperations, and its
                        // paginationKey is kept for loading the next page.
                        operations.map { result ->
                            if (result is SuccessResult && result.response is PagedOperations) {
                                val pagedOperations = result.response as PagedOperations
                                SuccessResult(PaginatedOperations(pagedOperations.operations, pagedOperations.paginationKey))
                            } else {
                                result
                            }
                        }
                    } else {
                        just(it)
                    }
                }
    }

    /**
     * Example: webId w1 gives "PENDING_TRANSACTION_CACHE_ID w1".
     */
    fun pendingTransactionCacheId(webId: String): StreamKey = StreamKey(STREAM_ACCOUNT_PENING_ACCOUNT_CACHE + " $webId")

    fun cardsStream(account: Account?, month: String?): CachedRequest {
        val id = StreamId("$STREAM_ACCOUNT_CARDS ${account?.webid} $month")
        // Both account and month are required; if either is null, an error is emitted before any
        // request.
        val stream = if (account == null || month == null) {
            just(ErrorResult(returnMessage = getString(R.string.programming_error)))
        } else {
            cardSelectionCheckAll(account)
                    .flatMap {
                        if (it is SuccessResult) {
                            if (it.response as Boolean) {
                                // The cast cannot fail here: the check yields true only when
                                // isSelectedAccount has already found a BankConnectionInfo.
                                PfmRepository().cardsForMonth(month, account as BankConnectionInfo)
                            } else {
                                // Unselected accounts, or a PFM that is not activated, fall back
                                // to the cached per-month card list.
                                cardsCacheForMonth(account, month)
                            }
                        } else {
                            just(it)
                        }
                    }
        }
        return CachedRequest(id, stream)
    }

    fun cardOperationsStream(account: Account?,
                             month: String?,
                             card: BankAccount?,
                             paginationKey: String? = null,
                             isHotStream: Boolean = false): CachedRequest {
        // Hot streams use the TransactionFilter key from cardTransactionStreamId when account and
        // card have the right types.
        val id = if (isHotStream) {
            cardTransactionStreamId(account, card)
        } else {
            StreamId("$STREAM_CARD_TRANSACTION ${account?.webid} ${card?.number} $paginationKey")
        }
        val stream = if (account == null || month == null || card == null) {
            just(ErrorResult(returnMessage = getString(R.string.programming_error)))
        } else {
            cardSelectionCheckAll(account)
                    .flatMap {
                        if (it is SuccessResult) {
                            if (it.response as Boolean) {
                                // Unlike the account path, a key that is not an integer is logged
                                // as an error before falling back to a null offset.
                                val page = try {
                                    paginationKey?.toInt()
                                } catch (e: Throwable) {
                                    Logger.log("PaginationKey not valid", LogLevel.ERROR, e)
                                    null
                                }
                                // The month is passed through the account's getOnGoingMonth before
                                // the request is made.
                                PfmRepository().pfmTransactions(endPeriod = DeferMode.deferred,
                                        account = account as? BankConnectionInfo,
                                        card = card as? OrderReference,
                                        month = account.getOnGoingMonth(month),
                                        offset = page,
                                        cursor = paginationKey, useAccountOperations = true).stream
                            } else {
                                // The card's own operations observable is used when it has one.
                                // Otherwise the month's operations are requested by card index and
                                // cached.
                                card.getSimpleOperationsObservable(paginationKey)
                                        ?: cardOperations(account, card, month)
                            }
                        } else {
                            just(it)
                        }
                    }
        }
        return CachedRequest(id, stream)
    }

    fun iCardStream(account: Account?, paginationKey: String? = null): CachedRequest {
        // paginationKey only changes the key. The data stream is the same cached card detail for
        // each webid and productRef.
        val id = StreamId("$STREAM_ICARD ${account?.webid} ${account?.productRef} $paginationKey")
        return CachedRequest(id, cardsCacheObservable(account))
    }

    private fun cardsCacheObservable(account: Account?): Observable<ApiResult> = if (account == null) {
        just(ErrorResult(returnMessage = getString(R.string.programming_error)))
    } else {
        // Card details are cached per webid and productRef, and a null webid becomes an empty
        // string in the request.
        val id = StreamId("$STREAM_CARDS_CACHE account ${account.webid} ${account.productRef}")
        val stream = ProductReferenceRequest(account.productRef,
                account.webid.orEmpty())
                .events.map {
                    if (it is SuccessResult) {
                        SuccessResult(it.response as CardDetailResponse)
                    } else {
                        it
                    }
                }
        getCache(cacheKey = id, stream = stream)
    }

    /**
     * An activated PFM, with the Sdsf flag off, fetches etalis details only when some account
     * needs them; every other success follows the flag-gated etalisOperations. Both paths share
     * one cache key, so they serve the same cached details.
     */
    private fun accountsWithSelection(): Observable<ApiResult> =
            pfmActivatedStream()
                    .flatMap {
                        if (it is SuccessResult) {
                            if (it.response as? Boolean == true &&
                                    FeatureFlags.isSdsfApiAccountEnabled().not()) {
                                etalisOperationsIfNeeded()
                            } else {
                                etalisOperations()
                            }
                        } else {
                            just(it)
                        }
                    }

    private fun etalisOperations(): Observable<ApiResult> =
            if (FeatureFlags.isEtalisEnabled() && FeatureFlags.isEtalisOperationsEnabled()) {
                val id = StreamId(STREAM_ETALIS_CACHE)
                val stream = RequestDetailsRequest().events
                getCache(cacheKey = id, stream = stream)
            } else {
                // An empty AccountsHolder keeps the cast in accountsForSelection valid when the
                // flags are off.
                just(SuccessResult(AccountsHolder()))
            }

    private fun etalisOperationsIfNeeded(): Observable<ApiResult> {
        return accountsStreamRequest().stream
                .flatMap {
                    if (it is SuccessResult) {
                        val accounts = (it.response as AccountList<Account>).accounts
                        // Etalis accounts carry app code 6
                        if (accounts.any { account -> account.appCode == 6 }) {
                            val id = StreamId(STREAM_ETALIS_CACHE)
                            val stream = RequestDetailsRequest().events
                            getCache(cacheKey = id, stream = stream)
                        } else {
                            just(SuccessResult(AccountsHolder()))
                        }
                    } else {
                        just(it)
                    }
                }
    }

    /**
     * Adds up operationsCount over the holder's accounts. Example: counts 2 and 3 give 5, so the
     * plural message gets number 5 and the link stays the bare scheme, since there are two
     * accounts. A single account with count 1 gets the singular text and a link to its webid. A
     * total of zero, or no accounts, gives an empty success with no notification.
     */
    fun accountsForSelection(): Observable<ApiResult> = accountsWithSelection().map {
        if (it is SuccessResult) {
            val holder = it.response as AccountsHolder
            val operationsCount = holder.accounts?.sumOf { item -> item.operationsCount } ?: 0
            if (operationsCount > 0) {
                val message = if (operationsCount == 1) {
                    getString(R.string.account_refresher_get_string)
                } else {
                    Localizer.from(R.string.account_refresher).put("number", operationsCount).format().toString()
                }
                // A single account links straight to its own operations
                var webid: String? = ""
                // With more than one account, webid stays empty, so the link carries only the
                // scheme.
                if (holder.accounts?.size == 1) {
                    webid = holder.accounts?.get(0)?.webid
                }
                val title = getString(R.string.account_refresher_title)
                val link = Link("${LinkScheme.ETALIS.scheme}$webid", Link.LinkType.NATIVE)
                SuccessResult(Notification(priority = Emphasis.IMPORTANT,
                        title = title,
                        content = message,
                        link = link))
            } else {
                SuccessResult()
            }
        } else {
            it
        }
    }

    /**
     * The categorized accounts response is turned into an AccountList and cached under one fixed
     * key shared by every caller.
     */
    private fun accountsCache(): Observable<ApiResult> {
        val stream = CategorizedRequest().events
                .map {
                    if (it is SuccessResult) {
                        @Suppress("UNCHECKED_CAST")
                        SuccessResult(AccountList((it.response as AccountsResponse).objects))
                    } else {
                        it
                    }
                }
        return getCache(cacheKey = StreamId(STREAM_ACCOUNTS_CACHE), stream = stream)
    }

    private fun simpleOperations(account: Account, paginationKey: String?): Observable<ApiResult> {
        val id = operationsCacheId(account.webid, paginationKey)
        // The account's own observable is used first. Otherwise a paging request runs with
        // paginationKey as its recovery key, and a success holds that response's objects or null.
        val stream = account.getSimpleOperationsObservable(paginationKey)
                ?: WebidPagingRequest(webid = account.webid.orEmpty(), recoveryKey = paginationKey).events
                        .map {
                            if (it is SuccessResult) {
                                SuccessResult((it.response as? PlaceholderRequest)?.objects)
                            } else {
                                it
                            }
                        }
        // Cached per webid and key through operationsCacheId.
        return getCache(cacheKey = id, stream = stream)
    }

    private fun cardsCacheForMonth(account: Account, month: String): Observable<ApiResult> {
        // Cached per webid and month, so each month's card list is fetched once per cache
        // lifetime.
        val id = StreamId("$STREAM_CARDS_CACHE account ${account.webid} month $month")
        val stream = MonthDetailRequest(account.webid.orEmpty(), month)
                .events.map {
                    if (it is SuccessResult) {
                        // A response that is not CardListResponse leaves cards null, and the
                        // result is then an empty CardList.
                        val cards = (it.response as? CardListResponse)?.objects as? ArrayList<CardAccount>
                        // Known cards that already hold transactions replace the fresh ones
                        val mergedCards = cards?.map { card ->
                            account.cardsList.lastOrNull { knownCard ->
                                knownCard.number == card.number?.replace(" ", "") && knownCard.transactions != null
                            } ?: card
                        }?.toArrayList() ?: ArrayList()
                        SuccessResult(CardList(mergedCards))
                    } else {
                        it
                    }
                }
        return getCache(cacheKey = id, stream = stream)
    }

    private fun cardOperations(account: Account, card: BankAccount, month: String): Observable<ApiResult> {
        // A card that is not a CardAccount, or has no index, is requested and cached under index
        // -1.
        val index = (card as? CardAccount)?.index ?: -1
        val id = cardsOperationsCacheId(account.webid.orEmpty(), month, index)
        val stream = MonthlyOrderRequest(account.webid.orEmpty(), index, month)
                .events.map {
                    if (it is SuccessResult) {
                        // The card's contract is set on each operation before the page is built.
                        val operations = (it.response as? OperationsResult)?.objects as ArrayList<Operation>?
                        operations!!.map { operation ->
                            operation.contract = card.contract
                        }
                        SuccessResult(PaginatedOperations(operations))
                    } else {
                        it
                    }
                }
        return getCache(cacheKey = id, stream = stream)
    }

    /**
     * Example: account w1, month m and card 2 give "CARDS_OPERATIONS_CACHE_ID account w1 month m
     * card 2".
     */
    fun cardsOperationsCacheId(account: String, month: String, card: Int): StreamId =
            StreamId("$STREAM_CARDS_OPERATIONS_CACHE account $account month $month card $card")

    /**
     * A null key becomes the text "null", so the first page gets its own entry, apart from any
     * real key.
     */
    fun operationsCacheId(account: String?, key: String?): StreamId =
            StreamId("$STREAM_OPERATIONS_CACHE account $account key $key")

    /**
     * Yields true only when PFM is activated and the account is a selected BankConnectionInfo. A
     * status response that is not Boolean counts as false.
     */
    private fun cardSelectionCheckAll(account: Account): Observable<ApiResult> {
        return pfmActivatedStream()
                .map {
                    if (it is SuccessResult) {
                        val isAll = (it.response as? Boolean ?: false) && isSelectedAccount(account)
                        SuccessResult(isAll)
                    } else {
                        it
                    }
                }
    }

    /**
     * Passes false to the accounts refresh flag check, where accountsStream passes true. With the
     * flag off, it emits false without querying the PFM status.
     */
    fun pfmActivatedStream(): Observable<ApiResult> {
        val isEnabled = FeatureFlags.isAccountsRefreshEnabled(false)
        return when (isEnabled) {
            true -> PfmRepository().pfmStatus().stream
                    .map {
                        if (it is SuccessResult) {
                            SuccessResult((it.response as PfmState).isActivated)
                        } else {
                            it
                        }
                    }
            false -> just(SuccessResult(false))
        }
    }

    /**
     * Only a BankConnectionInfo can count as selected, so every other account type and null give
     * false.
     */
    fun isSelectedAccount(account: Account?) = (account is BankConnectionInfo && account.isSelected)

    /** An account entered by hand has no bank connection behind it. */
    private fun Account.isManualAccount() = (this as? BankConnectionInfo)?.bankConnectionId == null

    /**
     * Requires the credit card PFM flag on top of the selection check.
     */
    fun isSelectedAndEnabled(account: Account?) = (FeatureFlags.isCreditCardPfmEnabled()
            && isSelectedAccount(account))

    /**
     * BankConnectionInfo accounts get a TransactionFilter tagged with their webid. Other accounts,
     * and null, get the prefix joined to the webid, for example "ACCOUNT_TRANSACTION_STREAM_ID
     * null".
     */
    protected fun accountTransactionStreamId(account: Account?): StreamKey {
        return if (account is BankConnectionInfo) {
            TransactionFilter(STREAM_ACCOUNT_TRANSACTION, true, true,
                    invalidatedForTransactionAccountId = account.webid)
        } else {
            StreamId("$STREAM_ACCOUNT_TRANSACTION ${account?.webid}")
        }
    }

    private fun cardTransactionStreamId(account: Account?, card: BankAccount?): StreamKey {
        // The TransactionFilter key needs both a BankConnectionInfo account and an OrderReference
        // card. It carries the account's webid and the card's referenceKey.
        return if (account is BankConnectionInfo && card is OrderReference) {
            TransactionFilter(STREAM_CARD_TRANSACTION, true, true,
                    invalidatedForTransactionAccountId = account.webid,
                    invalidatedForTransactionCardId = card.referenceKey)
        } else {
            StreamId("$STREAM_CARD_TRANSACTION ${account?.webid} ${card?.number}")
        }
    }

    private fun pendingOperations(account: Account): Observable<ApiResult> {
        // A null webid turns into an empty string in the cache key. Pending operations come with
        // the account (pending_transactions); an account without them has none to add.
        val id = pendingTransactionCacheId(account.webid.orEmpty())
        val stream = account.getPendingOperationObservable()
                ?: just(SuccessResult())
        return getCache(cacheKey = id, stream = stream)
    }

    /**
     * Prefixes for the stream and cache keys. Only the etalis cache key is visible outside the
     * class; the builders above join these prefixes to their arguments with spaces.
     */
    companion object {
        const val STREAM_ETALIS_CACHE = "ETALIS_CACHE_ID"

        private const val STREAM_ACCOUNTS = "ACCOUNTS_STREAM_ID"
        private const val STREAM_ACCOUNT = "ACCOUNT_STREAM_ID"
        private const val STREAM_ACCOUNTS_CACHE = "ACCOUNTS_CACHE_ID"

        private const val STREAM_ICARD = "ICARD_STREAM_ID"
        private const val STREAM_ACCOUNT_CARDS = "ACCOUNT_CARDS_STREAM_ID"
        private const val STREAM_CARD_TRANSACTION = "CARD_TRANSACTION_STREAM_ID"
        private const val STREAM_ACCOUNT_TRANSACTION = "ACCOUNT_TRANSACTION_STREAM_ID"
        private const val STREAM_ACCOUNT_PENING_ACCOUNT_CACHE = "PENDING_TRANSACTION_CACHE_ID"
        private const val STREAM_BANK_CONNECTIONS = "BANK_CONNECTIONS_STREAM_ID"

        private const val STREAM_CARDS_CACHE = "CARDS_CACHE_ID"
        private const val STREAM_OPERATIONS_CACHE = "OPERATIONS_CACHE_ID"
        private const val STREAM_CARDS_OPERATIONS_CACHE = "CARDS_OPERATIONS_CACHE_ID"
        private const val STREAM_GEC_ACCOUNTS_CACHE = "GEC_ACCOUNTS_CACHE_ID"
    }
}
