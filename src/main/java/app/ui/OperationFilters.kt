/*
 * Declares the page size, the date format and the cache and stream key constants. Its filter keeps
 * only the operations that carry a usable amount.
 */
package app.ui

const val NB_OPE_PER_PAGE = 50
/**
 * Year and month pattern with no day part.
 */
const val OUTSTANDING_DATE_FORMAT = "yyyy-MM"
private const val ACCOUNTS_CACHE_ID = "ACCOUNTS_CACHE_ID"
private const val GEC_ACCOUNTS_CACHE_ID = "GEC_ACCOUNTS_CACHE_ID"
private const val CARDS_CACHE_ID = "CARDS_CACHE_ID"
private const val ETALIS_CACHE_ID = "ETALIS_CACHE_ID"
private const val OPERATIONS_CACHE_ID = "OPERATIONS_CACHE_ID"
private const val CARDS_OPERATIONS_CACHE_ID = "CARDS_OPERATIONS_CACHE_ID"
private const val PENDING_TRANSACTION_CACHE_ID = "PENDING_TRANSACTION_CACHE_ID"
private const val ICARD_STREAM_ID = "ICARD_STREAM_ID"
private const val ACCOUNTS_STREAM_ID = "ACCOUNTS_STREAM_ID"
private const val BANK_CONNECTIONS_STREAM_ID = "BANK_CONNECTIONS_STREAM_ID"
private const val ACCOUNT_CARDS_STREAM_ID = "ACCOUNT_CARDS_STREAM_ID"
private const val ACCOUNT_STREAM_ID = "ACCOUNT_STREAM_ID"
private const val ACCOUNT_TRANSACTION_STREAM_ID = "ACCOUNT_TRANSACTION_STREAM_ID"
private const val CARD_TRANSACTION_STREAM_ID = "CARD_TRANSACTION_STREAM_ID"

/**
 * Public entry point that delegates to filterNonNullAmount.
 */
fun <T : Operation> filterByAmount(incomingArray: ArrayList<T>): ArrayList<T> {
    return filterNonNullAmount(incomingArray)
}

/**
 * Keeps input order. An empty input gives an empty list.
 */
private fun <T : Operation> filterNonNullAmount(incomingArray: ArrayList<T>): ArrayList<T> {
    val filtered = ArrayList<T>()
    incomingArray.forEach {
        val amount = it.amount
        // Both checks are needed: amount must be non-null, and the Money value's own isNull must
        // also be false. Otherwise the operation is dropped.
        if (amount != null && !amount.isNull()) {
            filtered.add(it)
        }
    }
    // The filtered list is returned through ReactiveUtils.copyToArrayList rather than directly.
    return ReactiveUtils.copyToArrayList(filtered)
}
