/*
 * Socket request to a decoded string resource path, read by InitializationParser. It sends numTie,
 * the page size as text and _wsversion 3, and adds idCtx only when non-null.
 */
package app.ui

import com.cm_prod.bad.R

class NumberedListRequest(numTie: String, nbElemMaxByPage: Int, idCtx: String? = null) : AbstractSocketRequest(EncodedStringLoader.getDecodedString(R.string.numbered_list_request_path)) {

    override fun getResponseType(): Parser<*> {
        return createResponse()
    }

    override fun createResponse(): XmlResponseHandler<out ResponseBase<*>> {
        return InitializationParser()
    }

    init {
        addParameter("numtie", numTie)
        addParameter("nbelemmaxbypage", nbElemMaxByPage.toString())
        if (idCtx != null)
            addParameter("idctx", idCtx)
        addParameter("_wsversion", "3")
    }
}
