/*
 * Serializable monthly card spending record, where every field may be null.
 */
package app.ui

import java.io.Serializable

class CardSpending (val card: BankAccount?, val month: DateValue?, val currentOrPreviousMonth: String?, val amount: Money?) : Serializable
