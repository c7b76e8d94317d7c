package app.ui

/**
 * Sends only the version parameter; the service name defaults to a resource string.
 */
class DefaultRequest(serviceName: String = getDecodedString(2131888743)) : AbstractSocketRequest(serviceName) {

    override fun getResponseType(): Parser<*> {
        return createResponse()
    }

    override fun createResponse(): XmlResponseHandler<out ResponseBase<*>> {
        return RdvListParser()
    }

    init {
        addParameter("_wsversion", "1")
    }
}
