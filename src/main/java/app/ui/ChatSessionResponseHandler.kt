/*
 * Handles the response to a chat-session request. It attaches the ChatInfo to the returned
 * ChatSession and caches the session if it is new for this instance. For automated chats it
 * appends built messages to the latest cache entry while that entry is unfinished. Each
 * SuccessResult ends with a NEW_MESSAGES dispatch, and other results pass through untouched.
 */
package app.ui

internal class ChatSessionResponseHandler(
    private val chatData: ChatInfo,
    private val chatStreamManager: ChatStreamManager,
    private val isSecondInstance: Boolean
) : Function1<ApiResult, ApiResult> {
    override fun invoke(result: ApiResult): ApiResult {

        if (result is SuccessResult) {

            val session = result.response as? ChatSession
            session?.chatData = chatData

            // Only cache the chat when it differs from the one already cached
            if ((session != null) && (chatStreamManager.getLatestCacheEntry(isSecondInstance)?.request?.id != session.id))
                chatStreamManager.addChatToCacheOf(
                    session,
                    isSecondInstance
                )

            if (chatData.chatType == ChatType.AUTOMATED_CHAT) {
                // getLatestCacheEntry is read after the caching step above, so this may be the
                // entry just added. Comparing with false skips both a finished entry and a missing
                // one.
                if (chatStreamManager.getLatestCacheEntry(isSecondInstance)?.isFinished == false) {
                    chatStreamManager.getLatestCacheEntry(isSecondInstance)?.items?.addAll(
                        ChatMessageBuilder.buildMessages(
                            session,
                            ChatMessage2(response = session?.response)
                        )
                    )
                    SecurePreferences.put("IRCC_IS_FIRST_SESSION_KEY", false)
                }
            }
            chatStreamManager.dispatchActionOf(
                ChatEvent.NEW_MESSAGES
            )
        }
        return result
    }
}
