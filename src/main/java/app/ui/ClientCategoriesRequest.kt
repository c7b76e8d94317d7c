/*
 * Builds the client categories request, sending the categories version, the toggle mode and an
 * aggregation flag, with PfmInitParser reading the reply.
 */
package app.ui


class ClientCategoriesRequest(
    clientCategoriesVersion: String?,
    action: PfmProvider.ToggleMode
) : BaseRequest(string(R.string.user_request_method_collaboration_data_list)) {

    init {
        addParameter("clientCategoriesVersion", clientCategoriesVersion)
        addParameter("action", action)
        // Sent as "1" or "0" from the feature flag as it stands at construction time.
        addParameter("aggregation", if (FeatureFlags.isAggregationEnabled()) "1" else "0")
        // Only INIT keeps the list endpoint; any other mode switches the URL to the objects list
        // handler, still parsed by PfmInitParser.
        if (action != PfmProvider.ToggleMode.INIT) {
            url = string(R.string.pfmObjectsListHandler)
        }
    }

    override fun getResponseType(): Parser<*> = PfmInitParser()

}
