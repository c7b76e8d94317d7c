/*
 * A cacheable request whose location defaults to a decoded string resource. Each getParser call
 * builds a new XmlParser, and errors are never reported.
 */
package app.ui

import com.ei.webservice.exceptions.WebServiceException

class DefaultErrorHandler(location: String = EncodedStringLoader.getDecodedString(R.string.add_on)
) : CacheableRequest(location) {

    override fun getParser() = createParser()

    open fun createParser() = XmlParser()

    override fun reportError(error: WebServiceException, webService: WebService) {
        // errors of this request are not reported
    }
}
