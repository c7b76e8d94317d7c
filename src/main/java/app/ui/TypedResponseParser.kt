/*
 * Parses a JSON response body into a given response type with the shared Gson, inside a Single
 * that runs on subscription. parse defers to parseInto, which reads all the text from the source,
 * lets parseJson store the decoded object as the parser's response, attaches the HTTP headers to
 * it and emits it. Any exception on the way reaches the subscriber as a ParserException.
 */
package app.ui

import io.reactivex.SingleEmitter
import io.reactivex.Single
import okhttp3.Headers
import com.ei.webservice.exceptions.ParserException
import org.xml.sax.InputSource

open class TypedResponseParser<T : ApiResponse>(private val clazz: Class<T>) : JsonResponse<T>(), Parser<T> {

    /*-----------------------------------------------------------------------------------------------------*/
    /* Fabrique                                                                                            */
    /*-----------------------------------------------------------------------------------------------------*/

    companion object {

      /** Reads the whole JSON text of [source] (in its encoding, else UTF-8) into [parser]. */
      private fun doParse(source: InputSource, parser: JsonResponse<*>) {
          // A character stream, when present, is used in preference to the byte stream, and use
          // closes whichever reader is read.
          val reader = source.characterStream
              ?: java.io.InputStreamReader(source.byteStream, source.encoding ?: "UTF-8")
          parser.parseJson(reader.use { it.readText() })
      }

      private fun <T : ApiResponse> parseInto(
            source: InputSource,
            parser: TypedResponseParser<T>,
            headers: Headers,
            emitter: SingleEmitter<T>
        ) {

            try {

                doParse(source, parser)

                // Headers are set after parsing, so a null response, as Gson returns for empty
                // JSON, fails here and goes to onError.
                parser.response.headers = headers

                emitter.onSuccess(parser.response)

            } catch (exception: Exception) {

                emitter.onError(ParserException(exception))
            }

        }

    }

    /*-----------------------------------------------------------------------------------------------------*/
    /* Analyseur                                                                                           */
    /*-----------------------------------------------------------------------------------------------------*/

    override fun getResponseClass(): Class<T> = clazz

    override fun parse(source: InputSource, headers: Headers): Single<T> {
        return Single.create { emitter -> parseInto(source, this, headers, emitter) }
    }

    override fun parseJson(json: String) {
        response = GsonProvider.gson.fromJson(json, responseClass)
    }

    /*-----------------------------------------------------------------------------------------------------*/

}
