package app.ui

/**
 * nbElemMaxByPage is sent as text, and idCtx only when given, so the default omits it.
 */
class NumberedListRequest(numTie: String, nbElemMaxByPage: Int, idCtx: String? = null) : AbstractSocketRequest(ResourceHelper.getString(2131887677)) {

    override fun getResponseType(): ResponseHandler {
        return createResponseHandler() as ResponseHandler
    }

    override fun createResponseHandler(): XmlResponseHandler<out ResponseBase<*>> {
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
