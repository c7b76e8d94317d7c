/*
 * Calls the no-argument sendMessage on the ApiClient it is given.
 */
package app.ui

internal object SendMessageDefaultsLambda : Function1<ApiClient, Unit> {
    override fun invoke(db: ApiClient) {
        db.sendMessage()
    }
}
