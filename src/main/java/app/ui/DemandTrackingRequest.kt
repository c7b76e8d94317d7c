package app.ui

import app.ui.WebService.HttpMethod

/**
 * The user's requests in progress (demand tracking), shown as notifications of the feed.
 */
class DemandTrackingRequest : CacheableRequest(getDecodedString(R.string.demandtracking_enc_list)) {
    override fun getHttpMethod(): HttpMethod {
        return HttpMethod.GET
    }

    override fun getResponseType(): Parser<out Payload> {
        return TypedResponseParser(NotificationListHolder::class.java)
    }
}
