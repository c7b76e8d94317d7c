package app.ui

import io.reactivex.Observable

/**
 * Streams of the secure mailbox: subscription to the service, the last unread mail (kept in the
 * memory cache until clearCache) and marking a mail or conversation as read.
 */
class MailboxRepository : CacheManager() {

    /** Subscribes the customer to the secure-mail service (webservice=subscribe). */
    val subscriptionStream: CachedRequest
        get() = CachedRequest(StreamKey("MAILBOX_SUBSCRIPTION_STREAM_ID"), SubscribeRequest().getEvents())

    /** The last unread mail of the inbox, from the cache when it was already loaded. */
    fun getLastUnreadMailStream(): Observable<ApiResult> =
        withCache(StreamKey(LAST_UNREAD_MAIL_KEY), UnreadMailRequest().getEvents())

    /** Marks a conversation (or, without conversations, a mail) as read. */
    fun markMessageAsRead(id: Int): CachedRequest =
        CachedRequest(StreamKey("MAILBOX_MARK_AS_READ_STREAM_ID $id"), (SummaryFormatter.createPlaceholder(id) as BaseWebService).getEvents())

    /** Forgets the cached mailbox data, so the next request reads the server again. */
    fun clearCache() {
        invalidateCacheEntries(MAILBOX_KEY_PREFIX)
    }

    companion object {
        private const val MAILBOX_KEY_PREFIX = "MAILBOX_"
        private const val LAST_UNREAD_MAIL_KEY = "MAILBOX_LAST_UNREAD_MAIL_STREAM_ID"
    }
}
