/*
 * Runs a SAX subclass over the XML when the returned Single is subscribed, then attaches the
 * headers to the filled response.
 */
package app.ui

import io.reactivex.Single
import okhttp3.Headers
import com.ei.webservice.exceptions.ParserException
import org.xml.sax.InputSource

abstract class XmlResponseHandler<T : ResponseBase<*>> : XmlResponseHandler2(), Parser<T> {

    lateinit var webServiceResponse: T

    override fun parse(source: InputSource, headers: Headers): Single<T> {
        return Single.create { f ->
            try {
                BundleHelper.parseXml(source, this@XmlResponseHandler)
                webServiceResponse.headers = headers
                f.onSuccess(webServiceResponse)
            } catch (e: Exception) {
                f.onError(ParserException(e))
            }

        }
    }

}
