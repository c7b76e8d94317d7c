/*
 * Runs an operation search for one account, optionally filtered by date, amount and label, and
 * wraps it in a cached request. An amount search issues two queries, one for the positive range
 * and one for the mirrored negative range. It merges their pages into a single success sorted
 * newest first. Every query goes through fetchOperations, which encodes the label, sends the date
 * as both bounds and may drop operations without an amount. The cache key is either a fixed stream
 * id or one built from all criteria.
 */
package app.ui

import android.util.Base64
import io.reactivex.Observable

class OperationSearchLoader : PfmRepository() {
    /**
     * maxTransactions is sent as an integer offset; text that is not a number is sent as no
     * offset.
     */
    fun searchOperations(
        maxTransactions: String?,
        useSearchKey: Boolean,
        account: Account?,
        date: DateValue?,
        amount: String?,
        label: String?
    ): CachedRequest {
        // With useSearchKey each distinct set of criteria gets its own key; otherwise all searches
        // share the fixed stream id. A null account yields an immediate error. Any non-null
        // amount, even an empty string, selects the amount search.
        return CachedRequest(
            if (useSearchKey)
            buildSearchRequest(account, date, amount, label)
        else
            TransactionFilter("PFM_SEARCH_OPERATIONS_HOT_STREAM_ID"),
        when {
            // if account is null
            account == null -> Observable.just(
                ErrorResult(
                    null,
                    0,
                    getDecodedString(R.string.error_request)
                )
            )
            // if we have an amount to search for
            amount != null -> searchByAmount(
                maxTransactions,
                account,
                date,
                label,
                buildBalanceCacheKey(amount)
            )
            // if no amount is specified
            else -> fetchOperations(
                maxTransactions,
                account,
                date,
                label
            )
        })
    }
    /**
     * amount arrives already parsed by buildBalanceCacheKey, so null means the typed text had no
     * usable integer part.
     */
    private fun searchByAmount(
        maxTransactions: String?,
        account: Account,
        date: DateValue?,
        label: String?,
        amount: Int?
    ): Observable<ApiResult> {
        return when {
            // if key from search field isn't an integer
            amount == null -> Observable.just(
                ErrorResult(
                    null,
                    0,
                    getDecodedString(R.string.error_request)
                )
            )
            else -> {
                // The typed sign is dropped: -12 and 12 search the same two ranges.
                val amountPositive: Double = Math.abs(amount).toDouble()
                // For amount 12 the income range is 12.0 to 12.99 and the expense range is -12.99
                // to -12.0, so any cents below the next whole unit match.
                val aNegativeAmount = amountPositive + 0.99
                // combineLatest emits only after both queries have emitted, then again whenever
                // either emits, merging the latest pair each time.
                Observable.combineLatest<ApiResult,ApiResult,ApiResult>(
                    // positive amount, try to search income
                    fetchOperations(
                        maxTransactions,
                        account,
                        date,
                        label,
                        amountPositive,
                        aNegativeAmount
                    ),
                    // minus amount, search expenses
                    fetchOperations(
                        maxTransactions,
                        account,
                        date,
                        label,
                        -aNegativeAmount,
                        -amountPositive
                    )
                ) { first: ApiResult, second: ApiResult ->
                    mergeRules(
                first,
                second)
                }
            }
        }
    }
    /**
     * An error wins, the first one before the second; if one side is empty the other side is
     * returned, and the result is empty only when both are.
     */
    private fun mergeRules(
        first: ApiResult,
        second: ApiResult
    ): ApiResult = when {
        // first is an error
        first is ErrorResult -> first
        // second is an error
        second is ErrorResult -> second
        // first is empty, keep the second
        first is EmptyResult -> second
        // second is empty, keep the first
        second is EmptyResult -> first
        // both success
        else -> {
            // A success whose response is not a CountedOperationsPage adds no operations and
            // counts as 0.
            val firstPage = (first as? SuccessResult)?.response as? CountedOperationsPage
            val secondPage = (second as? SuccessResult)?.response as? CountedOperationsPage
            // Expenses are added before income; because the sort is stable, operations on the same
            // date keep that order.
            var allOperations = arrayListOf<Operation>()
            allOperations.addAll(
                secondPage?.operations ?: // Second search result
            arrayListOf<Operation>()
        )
            allOperations.addAll(
                firstPage?.operations ?: // First search result
            arrayListOf<Operation>()
        )
            // newest first
            allOperations.sortWith(Comparator
            { op1: Operation, op2: Operation
                ->
                compareValues(op2.date.date,
                op1.date.date)
            })
            // The pagination key and settings come from the income search only, while the total
            // adds both counts.
            SuccessResult(
                CountedOperationsPage(
                    operations = allOperations,
                    paginationKey = firstPage?.paginationKey,
                    settings = firstPage?.settings,
                    totalCount = (firstPage?.totalCount ?: 0) + (secondPage
                    ?.totalCount ?: 0)
                ))
        }
    }
    /**
     * Defaults pass nulls through, so a search without amount sends no amount range.
     */
    private fun fetchOperations(
        maxTransactions: String? = null,
        account: Account,
        date: DateValue? = null,
        label: String? = null,
        minAmount: Double? = null,
        maxAmount: Double? = null
    ): Observable<ApiResult> {
        // Queries a new PfmRepository instance, not this loader, with the same date as both start
        // and end.
        return PfmRepository().pfmTransactions(
            startPeriod = DeferMode.deferred,
            dateFrom = date,
            dateTo = date,
            account = account as? BankConnectionInfo,
            offset = maxTransactions?.toIntOrNull(),
            amountMin = minAmount,
            amountMax = maxAmount,
            label = label?.let {
                // The label is sent as Base64 of its UTF-8 bytes.
                Base64.encodeToString(it.toByteArray(Charsets
            .UTF_8), Base64.DEFAULT) })
            .observe()
            .flatMap { it: ApiResult ->
                when {
                // Filtering happens only when the PFM feature flag is on and the success carries
                // PaginatedOperations; every other result passes unchanged.
                it is SuccessResult && it.response is PaginatedOperations && FeatureFlags.isPfmFeatureEnabled() -> {
                    // Drop operations without an amount
                    val response: PaginatedOperations = it.response
                    // Keeps an operation only when its amount is non-null and isNull() returns
                    // false; the list on the response object itself is replaced.
                    response.operations = ArrayList(response.operations.filter { operation: Operation ->
                        operation.amount?.isNull() == false })
                    Observable.just(SuccessResult(
                        response
                        ))
                }
                else -> Observable.just(it)
            } }
    }
    /**
     * Keeps the integer part of the typed amount. The text is cut after whichever of the first '.'
     * or first ',' comes later, separators are removed, and the rest is parsed. "12,50" gives 12,
     * "1.234,56" cuts to "1.234," and gives 1234, and "abc" or "" gives null.
     */
    private fun buildBalanceCacheKey(input: String): Int? {
        val indexPoint = input.indexOf(".")
        val indexComma = input.indexOf(",")
        val keyString = when {
            indexPoint > indexComma -> // "8."
                buildCategoryGraphKey(input.take(indexPoint + 1))
            indexComma > indexPoint -> // "8,"
                buildCategoryGraphKey(input.take(indexComma + 1))
            else -> // no decimal points.
                buildCategoryGraphKey(input)
        }
        // Digits beyond Int range or any other characters also give null.
        return keyString.toIntOrNull()
    }
    /**
     * Removes every '.' and ',', so a thousands separator before the cut point disappears.
     */
    private fun buildCategoryGraphKey(input: String): String {
        return input
            .replace(".", "")
            .replace(",", "")
    }
    private fun buildSearchRequest(
        account: Account?,
        date: DateValue?,
        amount: String?,
        label: String?
    ): TransactionFilter {
        // Null criteria appear as the text null in the key, and the date is formatted with
        // SHORT_WS_DATE_FORMATTER.
        return TransactionFilter(
        "PFM_SEARCH_OPERATIONS_HOT_STREAM_ID" +
                " account " + account?.webid +
                " date " + (date?.let { it
            .format(DateValue.SHORT_WS_DATE_FORMATTER) }) +
                " amount " + amount +
                " label " + label,
                true,
                true)
    }
}
