/*
 * Handler request whose URL is the endpoint with the toggle mode's value appended; the endpoint
 * falls back to a string resource.
 */
package app.ui

class ActionRequest2(
    action: PfmProvider.ToggleMode,
    endpoint: String = string(R.string.user_request_method_collaboration_data_accounts_detail_handler)
) : BaseHandlerRequest(endpoint) {

    init {
        // The value is appended directly, so any separator has to come from the endpoint or the
        // value itself.
        url += action.value
    }
}
