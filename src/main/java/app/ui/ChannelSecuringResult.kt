/*
 * Pairs a securing request result with the validation channel it concerns.
 */
package app.ui

class ChannelSecuringResult(val securingRequestResult: SecuringRequestResult, val channel: TransactionValidationRequest.ValidationChannel)
