/*
 * Builds a plain web-service request to find security transactions for a user. The version depends
 * on whether identifier is push-enrolled, the user id is upper-cased, and the push transaction
 * fields are optional. Replies parse with SecurityFindTransactionsParser. A non-null customBaseUrl
 * replaces the parent's base URL.
 */
package app.ui

import java.util.Locale

class TokenRequest(
        deviceName: String,
        deviceId: String,
        identifier: String,
        identifierHash: String,
        token: String,
        transactionPushId: String?,
        transactionRandom: String?,
        private val customBaseUrl: String?
) : PlainWebService(deviceName) {

    init {
        // Sends "5" when identifier is enrolled and "3" otherwise.
        addParameter("_wsversion", if (PushEnrolmentFlow.isEnrolled(identifier)) "5" else "3")
        addParameter("applicationCode", SecurityFlowHelper.getApplicationCode())
        addParameter("deviceId", deviceId)
        addParameter("platform", FirebaseTokenSource.getPlatform())
        addParameter("worldId", StringResources.getDecodedString(R.string.worldId))

        // Upper-casing uses the root locale, so the result does not depend on the device
        // language.
        addParameter("userId", identifier.uppercase(Locale.ROOT))
        // identifierHash goes out under the name "random".
        addParameter("random", identifierHash)
        addParameter("token", token)
        // Only null leaves these fields out; empty strings are still sent.
        if (transactionPushId != null) {
            addParameter("transactionPushId", transactionPushId)
        }
        if (transactionRandom != null) {
            addParameter("transactionRandom", transactionRandom)
        }
    }

    /**
     * Falls back to the parent's base URL only when customBaseUrl is null.
     */
    override fun getBaseUrl(): String = customBaseUrl ?: super.getBaseUrl()
    override fun createResponse(): XmlResponseHandler<out ResponseBase<*>> = SecurityFindTransactionsParser()
}
