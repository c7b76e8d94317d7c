/*
 * Sends a digital-signature transaction for PIN-code validation with version "5" and a validation
 * counter fixed at "0", and parses the result with TransactionResultParser.
 */
package app.ui

class PinCodeRequest(token: String, transactionData: String, counterhash: String?) : AbstractSocketRequest(StringResources.getDecodedString(R.string.url_digital_signature)) {

    init {
        addParameter("_wsversion", "5")
        addParameter("transactionToken", token)
        addParameter("transactionData", transactionData)
        // counterhash goes out under the name "random".
        addParameter("random", counterhash)
        addParameter("validationCounter", "0")
        addParameter("authMode", AuthMethod.PINCODE)
    }

    override fun createResponse(): XmlResponseHandler<out ResponseBase<*>> = TransactionResultParser()
}
