/*
 * Builds reactive requests for RIB/IBAN data: the list, per-id detail and file, a
 * template-rendered text, and a mail send, each tied to a StreamKey. The list combines the
 * uncategorized RIB/IBAN stream with the bank connections stream. It attaches each entry's account
 * category and groups entries by category name. Detail and file streams go through
 * loadWithMemoryCache under per-id keys, and the formatted text builds on the detail stream.
 * Results flow as ApiResult values, and error results are passed on rather than thrown.
 */
package app.ui

import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable

import io.reactivex.functions.Function

class RibIbanRepository : CacheManager() {

    fun getRibIbanList(): CachedRequest {

        val key = StreamKey("RIB_IBAN_LIST_ID")
        // combineLatest emits only after both sources have emitted once, then re-merges the latest
        // pair whenever either emits again.
        val observable = Observable.combineLatest(loadUncategorizedRibIbans().subscribeOn(Schedulers.io()),
                AccountsProvider()
                        .bankConnectionsStream()
                        .stream
                        .subscribeOn(Schedulers.io())) { rib: ApiResult, accounts: ApiResult -> mergeRibIbanResponses(rib, accounts) }

        return CachedRequest(key, observable)
    }

    private fun loadUncategorizedRibIbans(): Observable<ApiResult> {

        val key = StreamKey("RIB_IBAN_LIST_UNCATEGORIZED_ID")
        val observable = XmlRequest().events

        // The uncategorized list is memory-cached under its own key; the combined list is only
        // wrapped in a CachedRequest.
        return loadWithMemoryCache(key, observable)
    }

    fun getRibIbanDetail(ribIbanId: String): CachedRequest {
        // One id-derived key serves both the CachedRequest and the memory cache, e.g. id 42 gives
        // "RIB_IBAN_DETAIL_ID 42".
        return CachedRequest(StreamKey("RIB_IBAN_DETAIL_ID $ribIbanId"), loadWithMemoryCache(StreamKey("RIB_IBAN_DETAIL_ID $ribIbanId"), XmlWebIdRequest(ribIbanId).events))
    }

    fun getRibIbanDetailFile(ribIbanId: String): CachedRequest {

        return CachedRequest(StreamKey("RIB_IBAN_DETAIL_FILE_ID $ribIbanId"),
                loadWithMemoryCache(StreamKey("RIB_IBAN_DETAIL_FILE_ID $ribIbanId"), WebIdRequest(ribIbanId).events))
    }

    fun loadFormattedRibIban(ribIbanId: String, template: String): Observable<ApiResult> {
        return getRibIbanDetail(ribIbanId)
                .observable
                .map(Function<ApiResult, ApiResult> { result: ApiResult ->
                    if (result is SuccessResult) {
                        // The cast yields null instead of failing when the response is some other
                        // type.
                        val detailsResponse = result.response as? DetailsResponse
                        val bankAccountInfo = detailsResponse?.objects
                        // Success wraps the rendered string, or null when the response or its
                        // objects is missing.
                        SuccessResult(
                                bankAccountInfo?.let { bankAccountDetail ->
                                    val ribIbanContainer = bankAccountDetail.ribIbanContainer
                                    // The rib value is stringified, and iban is null when there is
                                    // no container.
                                    StringTemplate.compile(template)
                                            .set("rib", bankAccountDetail.rib.toString())
                                            .set("iban", ribIbanContainer?.rawValue)
                                            .set("bic", bankAccountDetail.bic)
                                            .build()
                                            .toString()
                                }
                        )
                    } else {
                        // Non-success results, errors included, reach subscribers unchanged.
                        result
                    }
                })
    }

    fun sendRibIbanMail(ribIbanId: String, email: String, message: String?): CachedRequest {

        val key = StreamKey("RIB_IBAN_SEND_MAIL_ID")
        val observable = MessageSendRequest(ribIbanId, email, message).events

        return CachedRequest(key, observable)
    }

    companion object {
        private fun mergeRibIbanResponses(ribIbanResult: ApiResult, accountsResult: ApiResult): ApiResult {
            val allResults = arrayOf(ribIbanResult, accountsResult)
            // When either input failed, the first error is returned, so if both failed the
            // RIB/IBAN error wins.
            return if (allResults.any { result -> result is ErrorResult }) {
                allResults.first { result -> result is ErrorResult }
            } else {
                // If neither failed but one is not a success, such as an empty result, the merge
                // yields EmptyResult.
                if (ribIbanResult is SuccessResult && accountsResult is SuccessResult) {
                    // we get the account categories
                    val accounts = (accountsResult.response as AccountList<*>).accounts
                    // we map the banks info to the rib iban response
                    val ribIbans = (ribIbanResult.response as RibIbanResponse).objects
                            .map({ oneRibIban: RibIban ->
                                val oneAccount = accounts.firstOrNull { account -> oneRibIban.webid == account.webid }
                                // apply mutates each RibIban in place, and entries with no account
                                // of the same webid get null category fields.
                                oneRibIban.apply {
                                    categoryName = oneAccount?.categoryName
                                    categoryCode = oneAccount?.categoryCode
                                }
                            })
                            .sortedWith(Comparator { one, other -> compareValues(one.categoryCode?.position, other.categoryCode?.position) })
                            .groupBy { oneRibIban -> oneRibIban.categoryName }
                    // groupBy keeps encounter order, so categories follow position order after the
                    // stable sort, with null positions first; positions 2, 1, null give the null
                    // group, then 1, then 2.
                    SuccessResult(
                            RibIbanIndex(ribIbans)
                    )
                } else {
                    EmptyResult()
                }
            }
        }
    }

}
