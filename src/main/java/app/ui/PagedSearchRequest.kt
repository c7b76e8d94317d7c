/*
 * Builds a paged file-consultation request. The identifying fields, search values and paging
 * values are always passed, while dates and the context id are added only when present.
 * FilesListParser reads the reply.
 */
package app.ui


class PagedSearchRequest(
    typdos: String,
    refdos: String,
    numtie: String,
    codrub: String = "",
    start: CalendarTime? = null,
    end: CalendarTime? = null,
    searchVal1: String = "",
    searchVal2: String = "",
    searchVal3: String = "",
    page: Int = 1,
    nbElemMaxByPage: Int,
    idCtx: String? = null
) : BaseRequest(string(R.string.user_request_method_consult_files)) {

    /**
     * Keeps the requested page, 1 unless another is given, so callers can read it after
     * construction.
     */
    val currentPage = page

    init {
        addParameter("typdos", typdos)
        addParameter("refdos", refdos)
        addParameter("numtie", numtie)
        addParameter("codrub", codrub)
        // A date is added only when both the CalendarTime and its date are non-null, formatted
        // with SHORT_WS_DATE_FORMATTER.
        if (start?.date != null) {
            addParameter("start", start.format(CalendarTime.SHORT_WS_DATE_FORMATTER))
        }
        if (end?.date != null) {
            addParameter("end", end.format(CalendarTime.SHORT_WS_DATE_FORMATTER))
        }
        // Search values are passed to addParameter even when they are left at the empty default.
        addParameter("searchval1", searchVal1)
        addParameter("searchval2", searchVal2)
        addParameter("searchval3", searchVal3)
        addParameter("currentpage", page.toString())
        addParameter("nbelemmaxbypage", nbElemMaxByPage.toString())
        if (idCtx != null) {
            addParameter("idctx", idCtx)
        }
        // Version marker added to every request of this type.
        addParameter("_wsversion", "2")
    }

    override fun getResponseType(): Parser<*> = FilesListParser()

}
