/*
 * Moves a conversation from currentFolder to typeTo through the move_conversation web service,
 * sending each folder's technical name and the conversation id. After a successful parse, onParse
 * posts typeTo to the listener through publishHandler so the caller learns the destination. A
 * failed parse returns false and notifies nobody.
 */
package app.ui

import org.xml.sax.InputSource

class MoveConversationRequest(
    serviceName: String = SummaryFormatter.getDefaultLabel(),
    conversationId: Int,
    currentFolder: ItemSpec.FolderType,
    private val typeTo: ItemSpec.FolderType,
    private val listener: MessageMoveListener?,
) : AbstractSocketRequest(serviceName, listener) {


    init {
        addParameter("mode", "ws")
        addParameter("webservice", "move_conversation")
        addParameter(
            "currentfolder",
            currentFolder.technicalName
        )

        addParameter(
            "destinationfolder",
            typeTo.technicalName
        )
        addParameter(
            "conversationid",
            conversationId
        )
    }

    override fun onParse(source: InputSource): Boolean {
        Logger.log2.verbose("parseReponse() : creation de MailMoveConversationParser")
        val parser = MoveConversationParser()
        return if (BundleHelper.parseInto(source, parser, this)) {
            publishHandler.post {
                listener?.onMessageMoved(typeTo)
            }
            true
        } else {
            false
        }
    }
}
