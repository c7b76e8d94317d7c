/*
 * Holds one account as Gson reads it from JSON. Annotated properties take the quoted key, and the
 * rest match their own property names. Every field is nullable and defaults to null, so a missing
 * key leaves null instead of failing the parse.
 */
package app.ui

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Transactions can come directly in transactions or inside transactionPage with its recovery key,
 * and pendingTransactions is a separate list. Java serialization of an instance also needs every
 * non-null nested value to be serializable.
 */
data class Account5(
    val IsFavorite: Boolean? = null,
    val appcpt: Int? = null,
    @SerializedName("accounting_balance") val balance: Money? = null,
    @SerializedName("available_balance") val amount: Money? = null,
    val characteristics: Boolean? = null,
    @SerializedName("has_announced_transactions") val hasAnnouncedTransactions: Boolean? = null,
    @SerializedName("has_pending_transactions") val hasPendingTransactions: Boolean? = null,
    val holder: String? = null,
    val manage_epl: Boolean? = null,
    val number: String? = null,
    @SerializedName("ordre") val order: Int? = null,
    val outstandings: OutstandingBalance? = null,
    @SerializedName("ref_prd") val productRef: String? = null,
    val title: String? = null,
    val type: AccountType? = null,
    val webid: String? = null,
    val iban: Iban? = null,
    val transactions: ArrayList<Transaction3>? = null,
    @SerializedName("transactions_page") val transactionPage: TransactionPage? = null,
    @SerializedName("pending_transactions") val pendingTransactions: ArrayList<DatedOperation>? = null
) : Serializable
