/*
 * Calls fetchMessages for a chat with the id of the first displayed message and the number 20. The
 * id is null when no message is displayed.
 */
package app.ui

internal class FetchMessagesLambda(
    private val chatId: String,
    private val chatStreamManager: ChatStreamManager,
    private val isSecondInstance: Boolean
) : Function1<ApiClient, Unit> {
    override fun invoke(db: ApiClient) {
        db.fetchMessages(
            chatId,
            chatStreamManager.getDisplayedMessages(isSecondInstance)?.firstOrNull()?.id,
            20
        )
    }
}
