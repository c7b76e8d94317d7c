/*
 * Data class bundling a transaction, its validation channel, unique id, and securing result.
 */
package app.ui

data class ChannelTransactionRequest(
        val transaction: Transaction,
        val channel: TransactionValidationRequest.ValidationChannel,
        val uniqueId: String,
        val securingRequestResult: SecuringRequestResult
)
