package app.ui

/**
 * Sends only mode and webservice; the response goes to TransactionResultParser.
 */
class SubscribeRequest(serviceName: String = SummaryFormatter.getDefaultLabel()) : AbstractSocketRequest(serviceName) {

    override fun getResponseType(): ResponseHandler {
        return createResponseHandler() as ResponseHandler
    }

    override fun createResponseHandler(): XmlResponseHandler<out ResponseBase<*>> {
        return TransactionResultParser()
    }

    init {
        addParameter("mode", "ws")
        addParameter("webservice", "subscribe")
    }
}
