/*
 * GET request keyed by a webid whose reply is parsed into a HistoryList; the endpoint defaults to
 * a string resource but can be overridden.
 */
package app.ui

import app.ui.WebService.HttpMethod

class WebidRequest(
    endpoint: String = string(R.string.user_request_method_documents_extract_handler),
    webid: String
) : BaseRequest(endpoint) {

    init {
        addParameter("webid", webid)
        // caller=PFM is added only when isPfmEnabledOrDefault(true) holds and the bank type is
        // BMCE.
        if (FeatureFlags.isPfmEnabledOrDefault(true) && FeatureFlags.getBankType() == BankCode.BMCE) {
            addParameter("caller", "PFM")
        }
    }

    override fun getResponseType(): TypedResponseParser<HistoryList> = TypedResponseParser(HistoryList::class.java)

    override fun getHttpMethod(): HttpMethod = HttpMethod.GET
}
