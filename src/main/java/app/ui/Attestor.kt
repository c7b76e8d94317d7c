package app.ui

/**
 * A device-integrity attestation service (SafetyNetAttestor): attests a nonce and reports the
 * signed result or the failure code and message, under its own stream id, API name and timeout.
 */
interface Attestor {
    fun attest(cond: String?, nonce: ByteArray, attestSafetyNet: Long, onSuccess: CallbackParam<String>, onFailure: CallbackParam2<Int?, String?>)

    fun getStreamId(): String

    fun getApiName(): String

    fun getTimeoutMillis(): Long
}
