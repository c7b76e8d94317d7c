/*
 * Sends a transaction's data, token and validation id to the web-transaction endpoint and parses
 * the result with TransactionResultParser. The version depends on whether identifier is
 * push-enrolled. A non-null customBaseUrl replaces the parent's base URL.
 */
package app.ui

class TransactionDataRequest(
        identifier: String,
        deviceId: String,
        userId: String,
        random: String,
        token: String,
        validationTransactionId: String,
        transactionData: String,
        private val customBaseUrl: String?
) : PlainWebService(StringResources.getDecodedString(R.string.url_web_transaction)) {

    init {
        // Enrolment is checked on identifier, while userId is sent separately.
        addParameter("_wsversion", if (PushEnrolmentFlow.isEnrolled(identifier)) "5" else "3")
        addParameter("applicationCode", SecurityFlowHelper.getApplicationCode())
        addParameter("deviceId", deviceId)
        addParameter("platform", FirebaseTokenSource.getPlatform())
        addParameter("worldId", StringResources.getDecodedString(R.string.worldId))

        // Unlike in TokenRequest, userId is sent exactly as given, without upper-casing.
        addParameter("userId", userId)
        addParameter("random", random)
        addParameter("transactionToken", token)
        addParameter("validationTransactionId", validationTransactionId)
        addParameter("transactionData", transactionData)
    }

    /**
     * customBaseUrl takes priority whenever it is non-null.
     */
    override fun getBaseUrl(): String = customBaseUrl ?: super.getBaseUrl()
    override fun createResponse(): XmlResponseHandler<out ResponseBase<*>> = TransactionResultParser()
}
