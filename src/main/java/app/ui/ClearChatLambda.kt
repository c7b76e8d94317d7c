/*
 * Calls clearChat on the ApiClient it is given, passing the stored chat id.
 */
package app.ui

internal class ClearChatLambda(
    private val chatId: String
) : Function1<ApiClient, Unit> {
    override fun invoke(db: ApiClient) {
        db.clearChat(chatId)
    }
}
