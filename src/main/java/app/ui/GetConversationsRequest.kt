/*
 * Asks the get_conversations web service for one folder's conversation list and gives the listener
 * a mail summary. All parameters are fixed at construction. onParse fills its own
 * GetConversationsParser, then posts a summary built from the parsed list and folderType.
 */
package app.ui

import org.xml.sax.InputSource

class GetConversationsRequest(
    serviceName: String = SummaryFormatter.getDefaultLabel(),
    @JvmField val folderType: ItemSpec.FolderType,
    recoveryKey: String? = null,
    limit: Int,
    @JvmField var listener: MessageListListener? = null,
) : AbstractSocketRequest(serviceName, listener) {

    override fun getResponseType(): Parser<*> {
        return createResponse()
    }

    override fun createResponse(): XmlResponseHandler<out ResponseBase<*>> {
        return GetConversationsParser()
    }

    init {
        Logger.log2.verbose("MailGetConversationsService cree (constructeur)")
        addParameter("mode", "ws")
        addParameter("webservice", "get_conversations")
        addParameter("folder", folderType.technicalName)
        addParameter("reverse", "0")

        // recoveryKey is sent only when it is non-null and non-empty, so an empty string acts like
        // no key.
        if (!recoveryKey.isNullOrEmpty()) {
            addParameter("recoverykey", recoveryKey)
        }
        addParameter("limit", limit)
    }

    override fun onParse(source: InputSource): Boolean {
        Logger.log2.verbose("parseReponse() : creation de MailGetConversationsParser")
        val parser = GetConversationsParser()
        if (BundleHelper.parseInto(source, parser, this)) {
            // listener is read when the posted block runs, so a listener replaced before then gets
            // the result. On a failed parse nothing is posted and false is returned.
            publishHandler.post {
                listener?.onMessageListLoaded(
                    SummaryFormatter.buildMailSummary(parser.conversationsList, this.folderType)
                )
            }
            return true
        }
        return false
    }
}
