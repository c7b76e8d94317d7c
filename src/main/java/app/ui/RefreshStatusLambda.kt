/*
 * A stateless action that calls refreshStatusMessages on the ApiClient it is given.
 */
package app.ui

internal object RefreshStatusLambda : Function1<ApiClient, Unit> {
    override fun invoke(db: ApiClient) {
        db.refreshStatusMessages()
    }
}
