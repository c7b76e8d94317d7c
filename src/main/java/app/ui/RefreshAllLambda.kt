/*
 * A stateless action that calls refreshAll on the ApiClient it is given.
 */
package app.ui

internal object RefreshAllLambda : Function1<ApiClient, Unit> {
    override fun invoke(db: ApiClient) {
        db.refreshAll()
    }
}
