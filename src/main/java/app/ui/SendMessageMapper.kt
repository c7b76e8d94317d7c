/*
 * After a chat-session result, attaches the session to the outgoing TextMessage and queues the
 * message. It then dispatches the send through dispatchToDbOf and handles each send result with
 * SendMessageResultHandler.
 */
package app.ui

import io.reactivex.ObservableSource
import kotlin.jvm.internal.Ref

internal class SendMessageMapper(
    private val message: TextMessage,
    private val chatStreamManager: ChatStreamManager,
    private val isSecondInstance: Boolean,
    private val shouldSendSuggestionMessageEvent: Boolean
) : Function1<ApiResult, ObservableSource<out ApiResult>> {
    override fun invoke(result: ApiResult): ObservableSource<out ApiResult> {

        // The Ref shares the session with SendMessageResultHandler. It stays null when the result
        // is not a SuccessResult, yet the send is still dispatched.
        val chat = Ref.ObjectRef<ChatSession?>()

        if (result is SuccessResult) {

            chat.element = result.response as? ChatSession

            message.chat = chat.element

            chatStreamManager.queueMessageOf(message, isSecondInstance)
        }

        return chatStreamManager.dispatchToDbOf(
            SendMessageRequestLambda(chatStreamManager, isSecondInstance, message)
        ).doOnNext(
            SendMessageResultHandler(
                shouldSendSuggestionMessageEvent = shouldSendSuggestionMessageEvent,
                chatStreamManager,
                chat,
                message,
                isSecondInstance
            )
        )
    }
}
