/*
 * Sends a mail through the send web service as a Utf8Request, adds each attachment as a file part,
 * and reports the id of the inserted message. onParse parses with SendMailParser and, on success,
 * posts insertedMessageId to the listener through publishHandler.
 */
package app.ui

import okhttp3.MediaType.Companion.toMediaType
import org.xml.sax.InputSource

class SendMailRequest(
    serviceName: String,
    answeredMailId: Int,
    recipientId: Int,
    subject: String,
    message: String,
    attachments: ArrayList<Attachment>?,
    private val listener: IntListener?,
    irccConversationId: String?,
) : Utf8Request(serviceName, listener) {

    init {
        addParameter("mode", "ws")
        addParameter("webservice", "send")
        // Non-positive recipient ids are sent as 0: -5 becomes 0, while 12 stays 12.
        addParameter("recipient_id", if (recipientId <= 0) 0 else recipientId)
        addParameter("subject", subject)
        addParameter("message", message)
        addParameter("_wsversion", if (FeatureFlags.isWsVersion2()) "2" else "3")
        if (attachments != null) {
            for (attachment in attachments) {
                // Each part gets the ASCII-stripped filename first and the original filename last.
                // toMediaType throws IllegalArgumentException on a malformed content type, which
                // aborts construction.
                addRequestParameter(
                    RequestParameter(
                        attachment.filename.stripNonAscii(),
                        attachment.contentType.toMediaType(),
                        attachment.bytes,
                        attachment.filename
                    )
                )
            }
        }
        // answered_mail_id is sent only for a positive id; 0 or a negative id leaves it out.
        if (answeredMailId > 0) {
            addParameter("answered_mail_id", answeredMailId)
        }
        if (irccConversationId != null) {
            addParameter("irccConversationId", irccConversationId)
        }
    }

    override fun onParse(source: InputSource): Boolean {
        Logger.log2.verbose("parseReponse() : creation de MailMoveConversationParser")

        val parser = SendMailParser()
        return if (BundleHelper.parseInto(source, parser, this)) {
            publishHandler.post {
                listener?.onIntReceived((parser).insertedMessageId)
            }
            true
        } else {
            false
        }
    }
}
