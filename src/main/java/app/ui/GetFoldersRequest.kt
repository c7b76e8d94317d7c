/*
 * Fetches the mail folder list from the get_folders_list web service. onParse fills a fresh
 * MailFoldersListParser. Only when parsing succeeds does it post the folder list to the listener
 * through publishHandler; otherwise it returns false with no callback.
 */
package app.ui

import org.xml.sax.InputSource

class GetFoldersRequest(
    serviceName: String = SummaryFormatter.getDefaultLabel(),
    @JvmField var listener: MailConfigListener? = null,
) : AbstractSocketRequest(serviceName, listener) {

    override fun getResponseType(): Parser<*> {
        return createResponse()
    }

    override fun createResponse(): XmlResponseHandler<out ResponseBase<*>> {
        return MailFoldersListParser()
    }

    init {
        Logger.log2.verbose("MailGetFoldersListService cree (constructeur)")
        addParameter("mode", "ws")
        addParameter("webservice", "get_folders_list")
    }

    override fun onParse(source: InputSource): Boolean {
        Logger.log2.verbose("parseReponse() : creation de MailGetFoldersListParser")
        val parser = MailFoldersListParser()
        if (BundleHelper.parseInto(source, parser, this)) {
            // listener is a public var read inside the posted block, so setting it to null before
            // the block runs drops the result.
            publishHandler.post {
                listener?.onMailConfigLoaded(parser.mailFoldersList)
            }
            return true
        }
        return false
    }
}
