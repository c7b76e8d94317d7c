/*
 * Picks the message list endpoint once, at construction, and fetches it by GET from the root URL
 * into a NotificationListHolder.
 */
package app.ui

import app.ui.WebService.HttpMethod

class MessageListRequest : CacheableRequest {
    override fun getHttpMethod(): HttpMethod {
        return HttpMethod.GET
    }

    override fun getResponseType(): Parser<out Payload> {
        return TypedResponseParser(NotificationListHolder::class.java)
    }
    override fun getBaseUrl(): String {
        return SessionManager2.getRootUrl()
    }

    @JvmOverloads
    constructor(isLimited: Boolean = false, isTechnical: Boolean = false) : super(when {
        isLimited && FeatureFlags.isPagedMessagesEnabled() -> getDecodedString(R.string.limited_dsc_paged_enc_messagelist)
        isLimited -> getDecodedString(R.string.limited_enc_messagelist)
        isTechnical && BadBottomNavigation.helper.isFlagEnabled("TECHNICAL_MESSAGE") -> getDecodedString(R.string.technical_enc_messagelist)
        else -> getDecodedString(R.string.newdsc_enc_messagelist)
    })
}
