package app.ui

import java.io.Serializable

/**
 * Encapsulates an account and its operations
 */

data class AccountDetails2(val account: Account, val operations: ArrayList<out Operation>? = null, val operationsWithInformation: ArrayList<out Operation>? = null, val cardHolder: CardSpending? = null) : Serializable
