/*
 * Data class pairing a transaction with a unique id, compared by value.
 */
package app.ui

data class TransactionKey(val transaction: Transaction, val uniqueId: String)
