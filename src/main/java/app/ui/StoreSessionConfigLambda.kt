/*
 * Calls authenticate on the ApiClient with the stored SessionConfig.
 */
package app.ui

internal class StoreSessionConfigLambda(
    private val data: SessionConfig
) : Function1<ApiClient, Unit> {
    override fun invoke(db: ApiClient) {
        db.authenticate(data)
    }
}
