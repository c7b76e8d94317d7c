/*
 * Builds a paged document search socket request whose path comes from a decoded string resource
 * and whose answer DocumentFileParser reads. The init block adds every query parameter at
 * construction, so the instance is complete once built. getResponseType simply returns a new
 * parser from createResponse.
 */
package app.ui

import com.cm_prod.bad.R

class DocumentSearchRequest(
        docType: String,
        refDos: String,
        numTie: String,
        gedApn: String,
        rfl: String,
        sit: String,
        index: Int,
        anx: Int?,
        idCtx: String?,
        elemPage: Int,
        ficDate: DateValue,
        codRub: String?,
        start: DateValue?,
        end: DateValue?,
        searchVal1: String?,
        searchVal2: String?,
        searchVal3: String?
) : AbstractSocketRequest(EncodedStringLoader.getDecodedString(R.string.document_search_request_path)) {

    override fun getResponseType(): Parser<*> {
        return createResponse()
    }

    override fun createResponse(): XmlResponseHandler<out ResponseBase<*>> {
        return DocumentFileParser()
    }

    init {
        addParameter("refdos", refDos)
        addParameter("numtie", numTie)
        addParameter("gedapn", gedApn)
        addParameter("rfl", rfl)
        addParameter("sit", sit)
        addParameter("index", index.toString())
        // anx and idCtx are sent only when given, but codRub and the three search values go to
        // addParameter even when null.
        if (anx != null)
            addParameter("anx", anx)
        if (idCtx != null)
            addParameter("idctx", idCtx)
        addParameter("typdos", docType)
        addParameter("elempage", elemPage)
        addParameter("ficdat", ficDate.format(DateValue.SHORT_WS_DATE_FORMATTER))
        // The page size is fixed at 20, apart from the elemPage value.
        addParameter("nbelemmaxbypage", "20")
        addParameter("codrub", codRub)
        // After the safe call, start is smart-cast to non-null inside the block, so start is sent
        // only when both the value and its date exist, formatted with the short web service date
        // format.
        if (start?.date != null) start.let {
            addParameter("start", it.format(DateValue.SHORT_WS_DATE_FORMATTER))
        }
        if (end?.date != null) end.let {
            addParameter("end", it.format(DateValue.SHORT_WS_DATE_FORMATTER))
        }
        addParameter("searchval1", searchVal1)
        addParameter("searchval2", searchVal2)
        addParameter("searchval3", searchVal3)
        addParameter("_wsversion", "2")
    }
}
