/*
 * Marks one mail as read through the set_as_read web service. No listener is passed, and onParse
 * only returns whether a fresh SimpleResponseParser parsed the answer, posting nothing.
 */
package app.ui

import org.xml.sax.InputSource

class SetMailReadRequest(serviceName: String = SummaryFormatter.getDefaultLabel(), mailId: Int) : AbstractSocketRequest(serviceName) {

    override fun getResponseType(): Parser<*> {
        return createResponse()
    }

    override fun createResponse(): XmlResponseHandler<out ResponseBase<*>> {
        return SimpleResponseParser()
    }

    init {
        addParameter("mode", "ws")
        addParameter("webservice", "set_as_read")
        addParameter("mail_id", mailId)
    }

    override fun onParse(source: InputSource): Boolean {
        return BundleHelper.parseInto(source, SimpleResponseParser(), this)
    }
}
