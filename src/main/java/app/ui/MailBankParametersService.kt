/*
 * Fetches bank parameters with fixed web-service parameters and a subscription flag. onParse fills
 * a MailBankParametersParser from the XML reply. On success it queues a callback on publishHandler
 * that hands the parsed bank parameters to the listener, then returns true. On failure nothing is
 * queued and it returns false.
 */
package app.ui

import org.xml.sax.InputSource

class MailBankParametersService(key: String?, subscriptionInfo: Boolean, aListener: MailBankParametersListener?) : AbstractSocketRequest(key, aListener) {
    @JvmField
    var listener: MailBankParametersListener? = aListener

    override fun getResponseType(): Parser<*> = createResponse()

    init {
        ViewUtils.imageAsset.verbose("MailGetBankParametersService cree (constructeur)")

        addParameter("mode", "ws")
        addParameter("webservice", "get_bank_parameters")
        // The boolean goes out as "1" or "0".
        addParameter("subscription_info", if (subscriptionInfo) "1" else "0")
        addParameter("_wsversion", "2")
    }

    override fun onParse(inputSource: InputSource): Boolean {
        ViewUtils.imageAsset.verbose("parseReponse() : creation de MailGetBankParametersParser")

        val parser = MailBankParametersParser()
        if (BundleHelper.parseXml(inputSource, parser, this)) {
            // The callback is queued rather than run inside onParse, so the listener is called
            // later through publishHandler.
            this.publishHandler.post { notifyBankParameters(this, parser) }
            return true
        }
        return false
    }

    override fun createResponse(): XmlResponseHandler<out ResponseBase<*>> {
        return MailBankParametersParser()
    }

    companion object {

        /**
         * listener is read when the queued task runs, so a listener set to null before then is not
         * called.
         */
        private fun notifyBankParameters(service: MailBankParametersService, parser: MailBankParametersParser) {
            service.listener?.onMailBankParametersLoaded(parser.bankParameters)
        }
    }
}
