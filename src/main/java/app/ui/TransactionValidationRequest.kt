/*
 * Builds a request that validates or cancels a security transaction. The constructor first adds
 * fixed identity and transaction parameters, then adds each optional parameter only when it is
 * given. The version depends on push enrolment of enrolmentIdentifier, and a non-null
 * customBaseUrl replaces the parent's base URL.
 */
package app.ui

/**
 * When deviceName is null, a string resource is used instead. isInAppTransaction selects
 * SecurityVerifyInAppSecurisationParser when true and SecurityTransactionValidationParser otherwise.
 */
class TransactionValidationRequest(
        @JvmField val isInAppTransaction: Boolean,

        deviceName: String?,
        enrolmentIdentifier: String,
        deviceId: String,
        identifier: String,
        identifierHash: String,

        transactionToken: String,
        validationTransactionId: String,
        safetynet: String?,
        tranactionData: String,
        action: ValidationAction,
        counter: Int,
        channel: ValidationChannel?,
        authModePropertyName: String?,
        authMode: String?,
        digitalAuthModePropertyName: AuthMethod?,
        mobileScreenVersion: String?,

        private val customBaseUrl: String?
) : PlainWebService(deviceName ?: StringResources.getDecodedString(R.string.transaction_validation_test)) {

    /**
     * Sent as the action parameter.
     */
    enum class ValidationAction {
        VALIDATE,
        CANCEL
    }

    /**
     * Sent as validationChannel, and only when a channel is given.
     */
    enum class ValidationChannel {
        NOTIFICATION,
        WEBSERVICE
    }

    init {
        // enrolmentIdentifier, not identifier, picks "5" or "3"; identifier is sent as userId.
        addParameter("_wsversion", if (PushEnrolmentFlow.isEnrolled(enrolmentIdentifier)) "5" else "3")
        addParameter("applicationCode", SecurityFlowHelper.getApplicationCode())
        addParameter("platform", FirebaseTokenSource.getPlatform())
        addParameter("deviceId", deviceId)
        addParameter("userId", identifier)
        addParameter("worldId", StringResources.getDecodedString(R.string.worldId))
        addParameter("transactionToken", transactionToken)
        addParameter("validationTransactionId", validationTransactionId)
        // safetynet is nullable, yet it is added without a check.
        addParameter("safetynet", safetynet)
        addParameter("transactionData", tranactionData)
        addParameter("action", action)
        // identifierHash goes out as "random", and counter as validationCounter.
        addParameter("random", identifierHash)
        addParameter("validationCounter", counter)

        // A null or empty mobileScreenVersion is skipped.
        if (!mobileScreenVersion.isNullOrEmpty()) {
            addParameter("MobileScreenVersion", mobileScreenVersion)
        }
        if (channel != null) {
            addParameter("validationChannel", channel)
        }
        // The auth mode is sent under a name the caller chooses, and only when that name is
        // non-empty. It is independent of the fixed authMode parameter below, so both can be sent
        // in one request.
        if (!authModePropertyName.isNullOrEmpty()) {
            addParameter(authModePropertyName, authMode)
        }
        // digitalAuthModePropertyName holds the value sent under the fixed name "authMode".
        if (digitalAuthModePropertyName != null) {
            addParameter("authMode", digitalAuthModePropertyName)
        }
    }

    override fun getBaseUrl(): String = customBaseUrl ?: super.getBaseUrl()
    override fun createResponse(): XmlResponseHandler<out ResponseBase<*>> = if (isInAppTransaction) SecurityVerifyInAppSecurisationParser() else SecurityTransactionValidationParser()
}
