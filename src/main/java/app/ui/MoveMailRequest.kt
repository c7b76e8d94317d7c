/*
 * Moves one mail by choosing a web service from the destination folder. After a successful parse
 * it posts that folder to the listener through publishHandler; a failed parse returns false.
 */
package app.ui

import org.xml.sax.InputSource

class MoveMailRequest(
    serviceName: String = SummaryFormatter.getDefaultLabel(),
    mailId: Int,
    private val typeTo: ItemSpec.FolderType,
    private val listener: MessageMoveListener?,
) : AbstractSocketRequest(serviceName, listener) {


    init {
        addParameter("mode", "ws")
        // The when is used as a value, so it must cover every FolderType, and a new folder type
        // needs a branch here; TRASH and DELETED share the delete service.
        val ws = when (typeTo) {
            ItemSpec.FolderType.ARCHIVE -> "archive"
            ItemSpec.FolderType.INBOX -> "restore"
            ItemSpec.FolderType.TRASH, ItemSpec.FolderType.DELETED -> "delete"
            ItemSpec.FolderType.SENT -> ""
        }
        addParameter("webservice", ws)
        // Only DELETED adds remove_definitively, which is what sets it apart from TRASH in this
        // request.
        if (typeTo == ItemSpec.FolderType.DELETED) {
            addParameter("remove_definitively", "1")
        }
        addParameter("mail_id", mailId)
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
