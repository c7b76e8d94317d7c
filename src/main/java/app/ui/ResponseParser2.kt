/*
 * Produces a response for a downloaded file. parse wraps the download in a Single that runs only
 * when subscribed: additive_call hands this parser and the input to DownloadUtils.download, then
 * emits whatever response is left on the parser, turning any failure into a ParserException.
 * execute records a file's uri and name as a response with return code 0. The parser holds one
 * response at a time, so overlapping parses on the same instance share that field.
 */
package app.ui

import io.reactivex.SingleEmitter
import io.reactivex.Single
import okhttp3.Headers
import android.net.Uri
import com.ei.webservice.exceptions.ParserException
import java.io.IOException
import org.xml.sax.InputSource

open class ResponseParser2(private val responseType: Class<UriResponse>) : PayloadResponse<UriResponse>(), ResponseParser<UriResponse> {

    /*-----------------------------------------------------------------------------------------------------*/
    /* Factory                                                                                             */
    /*-----------------------------------------------------------------------------------------------------*/

    companion object
    {
        fun create(): ResponseParser2 {
            return ResponseParser2(UriResponse::class.java)
        }

        private fun additive_call(
            parser: ResponseParser2,
            source: InputSource,
            headers: Headers,
            emitter: SingleEmitter<UriResponse>
        ) {

            try
            {
                DownloadUtils.download(parser, source, headers)
                emitter.onSuccess(parser.response)
            }
            catch( exception: Throwable )
            {
                // Catching Throwable means errors as well as exceptions reach subscribers, always
                // wrapped as ParserException.
                emitter.onError(ParserException(exception))
            }
        }
    }

    /*-----------------------------------------------------------------------------------------------------*/
    /* Parsing                                                                                             */
    /*-----------------------------------------------------------------------------------------------------*/

    override fun getResponseClass(): Class<UriResponse> {
        return responseType
    }

    override fun parse(
        source: InputSource,
        headers: Headers
    ): Single<UriResponse> {
        val parser = this
        // Nothing runs until subscription, and each subscription downloads again into the same
        // parser.
        return Single.create { emitter -> additive_call(parser, source, headers, emitter) }
    }

    @Throws(IOException::class)
    open fun execute(uri: Uri?, filename: String?) {
        if( uri == null ) {
            // A null uri fails the call before any response is stored, so the previous response
            // stays.
            throw IOException()
        }

        val response = UriResponse()

        response.returnCode = 0

        response.uri = uri
        response.filename = filename

        this.response = response
    }

    /*-----------------------------------------------------------------------------------------------------*/

}
