/*
 * Emits the message at each tick's Long index as a SuccessResult and flags it as displayed. It may
 * then emit an EmptyResult.
 */
package app.ui

import io.reactivex.ObservableEmitter

internal class MessageDisplayEmitter(
    private val messages: List<ChatMessage>,
    private val emitter: ObservableEmitter<ApiResult>,
    private val messageToDisplay: List<ChatMessage>,
    private val chatStreamManager: ChatStreamManager,
    private val isSecondInstance: Boolean
) : Function1<Long, Unit> {
    override fun invoke(index: Long) {
        // index.toInt() must lie within the bounds of messages, or this line throws.
        val message = messages[index.toInt()]
        emitter.onNext(SuccessResult(message))
        message.displayedInChatWindow = true

        // Branches are checked in order, so a TextMessage gets an EmptyResult even when it is the
        // last message to display. Only a non-text last message sets isFinished, and that message
        // emits no EmptyResult.
        when (message) {
            is TextMessage -> emitter.onNext(EmptyResult())

            // The last message to display marks the cache entry as finished
            messageToDisplay.lastOrNull() -> {
                chatStreamManager.getLatestCacheEntry(isSecondInstance)?.isFinished = true
            }

            else -> emitter.onNext(EmptyResult())
        }
    }
}
