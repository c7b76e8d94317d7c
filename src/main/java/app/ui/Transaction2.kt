package app.ui

import java.io.Serializable

/**
 * A transaction to secure (strong authentication), as read from the `Transaction` element of the
 * securing and find-transactions responses, or built locally by [AuthToken].
 */
class Transaction2 : Serializable {

    var transactionId: String? = null
    var validationTransactionId: String? = null
    var transactionNonce: String? = null
    var transactionType: String? = null
    var transactionLabel: String? = null
    var transactionValidationRouteUrl: String? = null

    /** The code / value / description entries the token is computed from. */
    var data: ArrayList<TransactionData> = ArrayList()

    var canBiometricsBeUsed: Boolean = false

    /** Comma-separated feature codes, e.g. `VIREMENT_ENABLED`. */
    var enabledFeatures: String? = null

    /** SafetyNet attestation sent with the validation. */
    var safetynet: String? = null

    /** The label without its details (the part after the first colon), for analytics. */
    val nonDetailedTransactionLabel: String?
        get() = transactionLabel?.substringBefore(':')?.trim()

    companion object {
        private const val serialVersionUID = 1L
    }
}
