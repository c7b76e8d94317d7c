package app.ui

import java.io.Serializable

/**
 * Summary of the transactions
 */
data class TransactionsSummary(
  val transactionsCount: Int,
  val newTransactionsCount: Int,
  var notCategorizedTransactionCount: Int,
  var notCheckedTransactionCount: Int,
  val firstTransactionDate: String,
  val lastUpdateDate: String): Serializable {
}
