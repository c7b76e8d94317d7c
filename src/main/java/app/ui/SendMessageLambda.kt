/*
 * Calls sendMessageWith using messageChatId. When that is null it uses the id from getChat2 for
 * this instance, which may itself be null.
 */
package app.ui

internal class SendMessageLambda(
    private val messageChatId: String?,
    private val chatStreamManager: ChatStreamManager,
    private val isSecondInstance: Boolean,
    private val parameters: SendParameters
) : Function1<ApiClient, Unit> {
    override fun invoke(db: ApiClient) {
        db.sendMessageWith(
            messageChatId ?: chatStreamManager.getChat2(isSecondInstance)?.id,
            parameters
        )
    }
}
