/*
 * Pairs a linked-transaction count with the linked operations list.
 */
package app.ui

data class TransactionLinkInfo (val totalTransactionsLinked : Int, val operations : ArrayList<CarbonTransaction>)
