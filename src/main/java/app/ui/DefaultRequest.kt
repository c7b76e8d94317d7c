package app.ui

/**
 * Sends only the version parameter; the service name defaults to a resource string.
 */
class DefaultRequest(serviceName: String = ResourceHelper.getString(2131888743)) : AbstractSocketRequest(serviceName) {

    override fun getResponseType(): ResponseHandler {
        return createResponseHandler() as ResponseHandler
    }

    override fun createResponseHandler(): XmlResponseHandler<out ResponseBase<*>> {
        return RdvListParser()
    }

    init {
        addParameter("_wsversion", "1")
    }
}
