/*
 * Sends the TextMessage through the ApiClient under the chat id that getChatIdOf returns for this
 * instance.
 */
package app.ui

internal class SendMessageRequestLambda(
    private val chatStreamManager: ChatStreamManager,
    private val isSecondInstance: Boolean,
    private val message: TextMessage
) : Function1<ApiClient, Unit> {
    override fun invoke(db: ApiClient) {
        db.sendMessage(chatStreamManager.getChatIdOf(isSecondInstance), message)
    }
}
