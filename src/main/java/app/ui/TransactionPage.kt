/*
 * Holds one page of transactions, with recovery_key kept as paginationKey.
 */
package app.ui

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class TransactionPage(
    @SerializedName("recovery_key") val paginationKey: String? = null,
    val transactions: ArrayList<Transaction3>? = null
) : Serializable
