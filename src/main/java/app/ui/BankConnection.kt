package app.ui

import java.io.Serializable

/**
 * A bank connection of the PFM user (GET users/{userId}/connections); aggregated accounts name it
 * by [id] ([BankConnectionInfo.bankConnectionId]).
 */
data class BankConnection(val id: String? = null) : Serializable
