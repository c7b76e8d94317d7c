/*
 * Reacts to each send result, ignoring EmptyResult. A success clears the message's send-issue
 * flag, appends built messages to the latest cache entry and dispatches NEW_MESSAGES. An error
 * sets the flag and dispatches ERROR_SEND_MESSAGE.
 */
package app.ui

import kotlin.jvm.internal.Ref

internal class SendMessageResultHandler(
    private val shouldSendSuggestionMessageEvent: Boolean,
    private val chatStreamManager: ChatStreamManager,
    private val chat: Ref.ObjectRef<ChatSession?>,
    private val message: TextMessage,
    private val isSecondInstance: Boolean
) : Function1<ApiResult, Unit> {
    override fun invoke(result: ApiResult) {

        if (result is EmptyResult) return

        if (shouldSendSuggestionMessageEvent)
            // This runs for both success and error results, before the flag is updated, and only
            // when the suggestion-event option is on.
            chatStreamManager.handleSendResponseOf(result, chat.element, message, isSecondInstance)

        if (result is SuccessResult) {

            message.hasSendIssue = false

            chatStreamManager.getLatestCacheEntry(isSecondInstance)?.items?.addAll(
                ChatMessageBuilder.buildMessages(
                    chat.element,
                    result.response as ChatMessage2
                )
            )

            chatStreamManager.dispatchActionOf(ChatEvent.NEW_MESSAGES)
        } else if (result is ErrorResult) {

            message.hasSendIssue = true

            chatStreamManager.dispatchActionOf(ChatEvent.ERROR_SEND_MESSAGE)
        }
    }
}
