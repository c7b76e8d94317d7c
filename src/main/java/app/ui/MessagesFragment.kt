package app.ui

import android.os.Bundle
import android.view.View

/**
 * The secure mailbox card of the advisor screen: the last unread mail and the unread count. The
 * card opens the mailbox, its button writes a new mail.
 */
class MessagesFragment : ElementListFragment() {

    private val lastUnreadMailHandler by lazy {
        object : BaseRouter() {
            override fun handleCommand(key: StreamKey, result: SuccessResult) {
                showMailbox((result.response as? FolderResponse)?.objects)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StreamCache.requestStream(
            CachedRequest(StreamKey("MAILBOX_LAST_UNREAD_MAIL_STREAM_ID"), MailboxRepository().getLastUnreadMailStream()),
            lastUnreadMailHandler
        )
    }

    /**
     * Without an unread mail the card shows only its title.
     */
    private fun showMailbox(summary: FolderSummary?) {
        removeAllElements()
        addElement(
            AdvisorMailboxItem(
                summary?.lastUnReadMail,
                summary?.unreadMailCount,
                View.OnClickListener { startActivity(NotificationActivity.createIntent(requireContext())) },
                View.OnClickListener { startActivity(ComposeMessageActivity.createIntent(requireContext(), null, null, null)) }
            )
        )
    }
}
