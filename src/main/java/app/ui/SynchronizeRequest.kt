/*
 * Builds the synchronize request with the mode, the stats start date, categorization always set to
 * 1, aggregation as "1" or "0" and version 7, with PfmAccountsParser reading the reply.
 */
package app.ui


class SynchronizeRequest(
    mode: SynchronizeMode,
    dateStartStats: CalendarTime?,
    aggregation: Boolean
) : BaseRequest(string(R.string.user_request_method_synchronize)) {

    init {
        addParameter("synchronize", mode)
        addParameter("dateStartStats", dateStartStats)
        addParameter("categorize", 1)
        addParameter("aggregation", if (aggregation) "1" else "0")
        AppContext.APPLICATION_CONTEXT.resources
        addParameter("_wsversion", 7)
    }

    override fun getResponseType(): Parser<*> = PfmAccountsParser()

    /**
     * toString returns the wire value, so DEFAULT yields an empty string.
     */
    enum class SynchronizeMode(val type: String) {
        ALL("all"), NONE("none"), DEFAULT("");

        override fun toString(): String = type
    }
}
