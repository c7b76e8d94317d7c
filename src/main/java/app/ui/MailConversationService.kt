/*
 * Requests the mails of one conversation in a folder, with fixed flags, an optional recovery key
 * and a page limit. onParse fills a MailConversationMailsParser. On success it queues a task on
 * publishHandler that builds a MailPage from the parsed mails, the recovery key in the reply and
 * the recipient, then passes it to the listener. On failure it returns false and the listener is
 * not called.
 */
package app.ui

import android.text.TextUtils
import org.xml.sax.InputSource

/**
 * key falls back to SummaryFormatter.getDefaultLabel() when the caller omits it.
 */
class MailConversationService(key: String = SummaryFormatter.getDefaultLabel(), folderType: ItemSpec.FolderType, conversationId: Int?, recoveryKey: String?, limit: Int, aListener: MailPageListener?)
    : AbstractSocketRequest(key, aListener) {
    @JvmField
    var listener: MailPageListener? = aListener

    init {
        ViewUtils.imageAsset.verbose("MailGetConversationMailsServiceService cree (constructeur)")

        addParameter("mode", "ws")
        addParameter("webservice", "get_conversation_mails")
        addParameter("folder", folderType.technicalName)
        addParameter("reverse", "1")
        addParameter("conversationid", conversationId)
        // A null recovery key and an empty one both leave the parameter out.
        if (!TextUtils.isEmpty(recoveryKey)) {
            addParameter("recoverykey", recoveryKey)
        }
        addParameter("limit", limit)
        addParameter("split_history", "1")
    }

    override fun onParse(inputSource: InputSource): Boolean {
        ViewUtils.imageAsset.verbose("parseReponse() : creation de MailGetConversationMailsParser")

        val parser = MailConversationMailsParser()
        if (BundleHelper.parseXml(inputSource, parser, this)) {
            publishHandler.post { notifyListener(this, parser) }
            return true
        }
        return false
    }

    companion object {
        private fun notifyListener(service: MailConversationService, parser: MailConversationMailsParser) {
            // The listener is read when the queued task runs, so clearing it beforehand skips the
            // callback.
            service.listener?.onMailPageLoaded(MailPage(
                    parser.conversationMailsList.mailsList,
                    parser.conversationMailsList.recoverykey,
                    parser.recipient))
        }
    }
}
