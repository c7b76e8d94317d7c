/*
 * Merges a chat-status result, a messages result and ChatInfo on resume. A successful status is
 * passed to handleChatStatusOf. If the messages also succeeded, they are merged, the streams are
 * invalidated and the messages result is returned.
 */
package app.ui

internal class ResumeChatCombiner(
    private val chatStreamManager: ChatStreamManager,
    private val isSecondInstance: Boolean
) : Function3<ApiResult, ApiResult, ChatInfo, ApiResult> {

    override fun invoke(result: ApiResult, message: ApiResult, chatData: ChatInfo): ApiResult {

        if (result is SuccessResult) {

            val session = result.response as? ChatSession

            session?.chatData = chatData

            chatStreamManager.handleChatStatusOf(session, isSecondInstance)

            if (message is SuccessResult) {

                chatStreamManager.mergeNewMessagesOf(
                    session,
                    message.response as? ArrayList<ChatMessage>,
                    isSecondInstance
                )

                chatStreamManager.invalidateChatStreamsOf()

                return message
            }
        }

        // On error, fall back to resuming the automated session
        if (result is ErrorResult) {

            val ci = ChatInfo(event = "RESUME_IRCC_SESSION_AFTER_HUMAN_CHAT")

            chatStreamManager.resetChatMode(ci)

            return result
        }

        // This point is reached when the status succeeded without successful messages, or when the
        // status is some other kind. For example, SuccessResult plus ErrorResult yields an empty
        // SuccessResult, and any EmptyResult input yields EmptyResult.
        if ((result !is EmptyResult) && (message !is EmptyResult)) {

            return SuccessResult()
        } else {

            return EmptyResult()
        }
    }
}
