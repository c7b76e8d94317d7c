package app.ui

import app.ui.WebService.HttpMethod

class MessageListRequest : CacheableRequest {
    override fun getHttpMethod(): HttpMethod {
        return HttpMethod.GET
    }

    override fun getParser(): TypedResponseParser<out ResponseData> {
        return TypedResponseParser(NotificationListHolder::class.java)
    }
    override fun getBaseUrl(): String? {
        return SessionManager2.getRootUrl()
    }

    @JvmOverloads
    constructor(isLimited: Boolean = false, isTechnical: Boolean = false) : super(when {
        isLimited && FeatureFlags.isPagedMessagesEnabled() -> getDecodedString(R.string.limited_dsc_paged_enc_messagelist)
        isLimited -> getDecodedString(R.string.limited_enc_messagelist)
        isTechnical && helper.isFlagEnabled("TECHNICAL_MESSAGE") -> helper.getFlagOrDefault("TECHNICAL_MESSAGE", false)
        else -> getDecodedString(R.string.newdsc_enc_messagelist)
    })
}
