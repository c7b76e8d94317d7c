/*
 * Requests paged details for one webid at version 2 and adds recoveryKey only when it is non-null;
 * AccountDetailsHandler parses the reply.
 */
package app.ui


class WebidPagingRequest(
    webid: String,
    recoveryKey: String?
) : BaseRequest(string(R.string.user_request_method_autoenrolement)) {

    init {
        addParameter("webid", webid)
        addParameter("_wsversion", "2")
        addParameter("paging", "1")
        if (recoveryKey != null) {
            addParameter("recoveryKey", recoveryKey)
        }
    }

    override fun getResponseType(): Parser<*> = AccountDetailsHandler()

}
