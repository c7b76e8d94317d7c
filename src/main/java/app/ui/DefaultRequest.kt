/*
 * Socket request whose service name defaults to a decoded string resource; RdvListParser reads the
 * answer, and every request sends _wsversion 1.
 */
package app.ui

import com.cm_prod.bad.R

class DefaultRequest(serviceName: String = getDecodedString(R.string.default_request_string)) : AbstractSocketRequest(serviceName) {

    override fun getResponseType(): Parser<*> {
        return createResponse()
    }

    override fun createResponse(): XmlResponseHandler<out ResponseBase<*>> {
        return RdvListParser()
    }

    init {
        addParameter("_wsversion", "1")
    }
}
