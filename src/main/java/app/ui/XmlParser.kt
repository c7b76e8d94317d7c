package app.ui

import io.reactivex.Single
import okhttp3.Headers
import org.xml.sax.InputSource

/**
 * Reads only the return code and message of an XML answer (TransactionResultParser), as the
 * ResponseParser a request gives WebService for previewable answers.
 */
open class XmlParser : ResponseParser<StringResultHolder> {

    override fun parse(input: InputSource, headers: Headers): Single<StringResultHolder> =
        TransactionResultParser().parse(input, headers)
}
