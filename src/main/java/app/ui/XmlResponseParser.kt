/*
 * Gives JsonResponse subclasses two entry points. parse runs SAX over XML on subscription and
 * emits the response with its headers, while parseJson lets Gson build the response from the class
 * each subclass names.
 */
package app.ui

import io.reactivex.Single
import okhttp3.Headers
import com.ei.webservice.exceptions.ParserException
import org.xml.sax.InputSource

abstract class XmlResponseParser<T : ApiResponse> : JsonResponse<T>(), Parser<T> {

    override fun parse(source: InputSource, headers: Headers): Single<T> {
        return Single.create { f ->
            try {
                BundleHelper.parseXml(source, this@XmlResponseParser)
                response.headers = headers
                f.onSuccess(response)
            } catch (e: Exception) {
                f.onError(ParserException(e))
            }
        }
    }

    override fun parseJson(json: String) {
        response = GsonProvider.getGson().fromJson(json, responseClass)
    }

    abstract override fun getResponseClass(): Class<T>
}
