/*
 * Marks a conversation as read through set_conversation_as_read. No listener is passed, and
 * onParse only reports whether MarkConversationReadParser parsed the answer, so no callback is
 * posted.
 */
package app.ui

import org.xml.sax.InputSource

class SetConversationReadRequest(serviceName: String = SummaryFormatter.getDefaultLabel(), conversationId: Int) : AbstractSocketRequest(serviceName) {

    override fun getResponseType(): Parser<*> {
        return createResponse()
    }

    override fun createResponse(): XmlResponseHandler<out ResponseBase<*>> {
        return MarkConversationReadParser()
    }

    init {
        addParameter("mode", "ws")
        addParameter("webservice", "set_conversation_as_read")
        addParameter("conversationid", conversationId)
    }

    override fun onParse(source: InputSource): Boolean {
        val parser = MarkConversationReadParser()
        return BundleHelper.parseInto(source, parser, this)
    }
}
