/*
 * Turns the response of the contact stream requested by AdvisorContactsFragment into arguments for
 * refreshButtons. The response type depends on which flag chose the stream, so handleCommand tests
 * the flags in the same order to cast it. On an error, route refreshes the buttons with defaults,
 * so buttons that need no loaded data still appear.
 */
package app.ui

class ContactLoadCallback(
    private val fragment: AdvisorContactsFragment,
    action: PageFragmentAction,
) : BaseRouter(null, action) {
    override fun handleCommand(key: StreamKey, feature: SuccessResult) {
        val webCallbackState: BranchContact?
        val mask: Boolean
        val contactInfo: PhoneInfo?
        val responseCount: Int?

        if (FeatureFlags.isWebCallbackEnabled()) {
            val callbackRequest = feature.response as CallbackRequest
            responseCount = null
            webCallbackState = null
            // Authenticated users get the authenticated variant of the phone info.
            contactInfo = if(SessionManager.isAuthenticated()){
                callbackRequest.specialPhoneNumberAuthenticated
            } else {
                callbackRequest.specialPhoneNumber
            }
            mask = callbackRequest.hasWebCallback
        } else if (FeatureFlags.isLegacyCallbackEnabled()) {
            val res = feature.response as ResponseBundle
            responseCount = res.count
            webCallbackState = res.response?.branchContact
            mask = res.response?.hasWebCallback ?: false
            // Phone info exists only when a branch contact was returned. Its number, type and cost
            // label are copied from that contact.
            contactInfo = webCallbackState?.let { contact ->
                PhoneInfo().also {
                    it.phoneNumber = contact.phoneNumber
                    it.phoneType = contact.phoneCostType.phoneType
                    it.costLabel = contact.phoneCostLabel
                }
            }
        } else {
            val result = feature.response as WebCallbackState
            webCallbackState = result.branchContact
            val number = webCallbackState?.phoneNumber
            // The null check is on phoneNumber, but the stored number is phoneNumberAdvisor when
            // the advisor-number flag is on, so the stored value can still be null.
            contactInfo = number?.let {
                PhoneInfo().also {
                    it.phoneNumber =
                        if (FeatureFlags.isAdvisorNumberEnabled()) {
                            result.branchContact.phoneNumberAdvisor
                        } else {
                            result.branchContact.phoneNumber
                        }
                    it.phoneType = result.branchContact.phoneCostType.phoneType
                    it.costLabel = result.branchContact.phoneCostLabel
                }
            }
            mask = result.hasWebCallback
            responseCount = null

        }
        fragment.refreshButtons(
            responseCount = responseCount,
            branchContact = webCallbackState,
            webCallbackStatus = mask,
            contactInfo = contactInfo,
        )
    }

    override fun route(key: StreamKey, result: ApiResult) {
        super.route(key, result)
        // The base router handles the result first. On an error, the refresh gets no count,
        // contact or phone data, so the badge shows 0 and no phone button appears.
        if (result is ErrorResult) {
            fragment.refreshButtons()
        }
    }
}
