/*
 * Calls startChat on the ApiClient with the stored ChatInfo.
 */
package app.ui

internal class StartChatLambda(
    private val chatData: ChatInfo
) : Function1<ApiClient, Unit> {
    override fun invoke(db: ApiClient) {
        db.startChat(chatData)
    }
}
