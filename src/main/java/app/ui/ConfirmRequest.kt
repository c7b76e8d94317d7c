/*
 * Builds a socket request that sends _wsversion 1 to a URL that defaults to a decoded resource
 * string. It parses the XML reply with a TransactionResultParser and, on success, posts a callback
 * to the optional ConnectionListener through publishHandler.
 */
package app.ui

import com.cm_prod.bad.R
import org.xml.sax.InputSource

class ConfirmRequest constructor(urlPath: String = EncodedStringLoader.getDecodedString(R.string.confirm_request_string), connectionListener: ConnectionListener? = null) : AbstractSocketRequest(urlPath, connectionListener) {

    private val listener: ConnectionListener?

    init {
        listener = connectionListener
        addParameter("_wsversion", "1")
    }

    override fun getResponseType(): Parser<*> {
        return createResponse()
    }

    /**
     * Returns true only when BundleHelper.parseXml accepts the reply. The listener is posted
     * rather than called, so it runs on publishHandler's thread after this method has returned.
     */
    override fun onParse(parser: InputSource): Boolean {
        var result = false
        val transaction = TransactionResultParser()
        if (BundleHelper.parseXml(parser, transaction, this)) {
            publishHandler.post(Runnable { notifyConfirmed(this@ConfirmRequest) })
            result = true
        }
        return result
    }

    override fun createResponse(): XmlResponseHandler<out ResponseBase<*>> {
        return TransactionResultParser()
    }

    companion object {
        private fun notifyConfirmed(request: ConfirmRequest) {
            if (request.listener != null) {
                request.listener.onConnectionChanged()
            }
        }
    }
}
