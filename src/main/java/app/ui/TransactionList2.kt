/*
 * Serializable page of transactions with paging info and a recovery key.
 */
package app.ui

import java.io.Serializable

data class TransactionList2(
    val recovery_key: String?,
    val meta: PagingInfo?,
    var objects: ArrayList<CarbonTransaction> = ArrayList()
) : Serializable
