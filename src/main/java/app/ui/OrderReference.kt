package app.ui

/**
 * Bank account identified by its order and reference key.
 */
class OrderReference(var order: String? = null, var referenceKey: String?= null) : BankAccount()
