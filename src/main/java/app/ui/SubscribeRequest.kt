/*
 * Calls the subscribe web service with just the mode and webservice parameters; a fresh
 * TransactionResultParser reads the answer.
 */
package app.ui

class SubscribeRequest(serviceName: String = SummaryFormatter.getDefaultLabel()) : AbstractSocketRequest(serviceName) {

    override fun getResponseType(): Parser<*> {
        return createResponse()
    }

    override fun createResponse(): XmlResponseHandler<out ResponseBase<*>> {
        return TransactionResultParser()
    }

    init {
        addParameter("mode", "ws")
        addParameter("webservice", "subscribe")
    }
}
