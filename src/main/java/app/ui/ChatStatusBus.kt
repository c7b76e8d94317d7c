package app.ui

import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * Announces conversation status changes of the chat (e.g. CLOSED when the advisor ends it) to
 * whoever subscribes.
 */
object ChatStatusBus {
    private val subject: Subject<ConversationStatus> = PublishSubject.create<ConversationStatus>().toSerialized()

    @JvmStatic
    fun getSubject(): Subject<ConversationStatus> = subject
}
