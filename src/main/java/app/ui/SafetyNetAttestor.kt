/*
 * Runs a SafetyNet attestation over the given nonce and reports the JWS result through onSuccess,
 * or the failure's status code and message through onFailure. Through [Attestor] it also supplies
 * a stream id, an API name and a timeout of 20 seconds.
 */
package app.ui

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.safetynet.SafetyNet

/**
 * This class is responsible for Attestation, providing a claim on the safetyNet status for the verification
 */
class SafetyNetAttestor : Attestor {

    override fun attest(cond: String?, nonce: ByteArray, attestSafetyNet: Long, onSuccess: CallbackParam<String>, onFailure: CallbackParam2<Int?, String?>) {
        val client = SafetyNet.getClient(EncodedStringLoader.getInstance())

        val task = client.attest(nonce, EncodedStringLoader.getDecodedString(R.string.safetynet_api_key))

        task.addOnSuccessListener { response ->
            onSuccess.invoke(response.jwsResult)
        }.addOnFailureListener { e ->
            handleAttestationFailure(onFailure, e)
        }
    }

    private fun handleAttestationFailure(onFailure: CallbackParam2<Int?, String?>, e: Exception) {
        // Failures that are not an ApiException report null for both the code and the message.
        val statusCode = (e as? ApiException)?.statusCode
        val message = (e as? ApiException)?.message
        onFailure.invoke(statusCode, message)
    }

    override fun getStreamId(): String = "SAFETYNET_STREAM_ID"

    override fun getApiName(): String = "SAFETYNET"

    override fun getTimeoutMillis(): Long = 20_000L
}
